/*
 * Describes one third-party SDK as a row of a SmartTable grid, with five String columns ordered by
 * id: function type, purpose of use, SDK name, personal information involved and official website.
 */
package com.torretec.yixin.model;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name="thirdSdk")
public class ThirdSdk {
    /**
     * autoMerge on the first three columns merges vertically adjacent cells that hold equal text,
     * so consecutive rows sharing a value show as one cell; the last two columns stay separate for
     * each row.
     */
    @SmartColumn(id=1,autoMerge = true,name="功能类型")
    private String functionType;
    @SmartColumn(id=2,autoMerge = true,name="使用目的")
    private String useGoal;
    @SmartColumn(id=3,autoMerge = true,name="第三方名称")
    private String sdkName;
    @SmartColumn(id=4,name="涉及个人信息")
    private String personal;
    @SmartColumn(id=5,name="第三方官网链接")
    private String sdkUrl;

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setUseGoal(String useGoal) {
        this.useGoal = useGoal;
    }

    public String getUseGoal() {
        return useGoal;
    }


    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getPersonal() {
        return personal;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }


    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }
}
