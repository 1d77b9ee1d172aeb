// Stand-in for android-pickers OnItemPickListener: gets the confirmed item.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
