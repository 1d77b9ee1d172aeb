// Stand-in for the app's REST server: one endpoint's handler, returning the whole answer (an Env, a JsonElement or raw text).
package server;

public interface Route {
    Object handle(Req r) throws Exception;
}
