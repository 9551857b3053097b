/*
 * Application class built on GlobalVar. At start it requests the system-parameter code table and
 * copies each row into the matching field of the global AppXtcs object. It also holds the static
 * list of liveness actions that the face checks read. AppXtcs fields hold their values only once
 * DMUtils delivers the table to the callback.
 */
package com.zaldavan.gxydbs.module.root;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: the app-wide state of GlobalVar, loaded with the system parameters at start, and
 * the liveness actions that the face checks ask for (each check fills the list before it starts).
 */
public class ExampleApplication extends GlobalVar {
    public static List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();

    @Override
    public void onCreate() {
        super.onCreate();
        loadSystemParams();
    }

    /** Fills AppXtcs from the code table cs_gy_xtcs_dzswj: each row's CSZ under the property named by its CSBM. */
    public void loadSystemParams() {
        DMUtils.loadDictionary(this, "{\"value\":[{\"dname\":\"cs_gy_xtcs_dzswj\"}]}", new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object result) {
                // The result holds one table per requested dname. Only cs_gy_xtcs_dzswj is
                // requested, so tables.get(0) is that table.
                List<Map> tables = (List<Map>) ((Map) result).get("value");
                AppXtcs xtcs = getXtcs();
                for (Map row : (List<Map>) tables.get(0).get("data")) {
                    // Matching uses the JsonProperty value, not the Java field name. A row with
                    // CSBM X sets the field annotated @JsonProperty("X") to String.valueOf its
                    // CSZ, so a null CSZ becomes the text "null". Rows with no matching field are
                    // skipped.
                    for (Field field : AppXtcs.class.getDeclaredFields()) {
                        JsonProperty name = field.getAnnotation(JsonProperty.class);
                        if (name != null && name.value().equals(row.get("CSBM"))) {
                            try {
                                // The fields may be private, so access is opened before setting.
                                field.setAccessible(true);
                                field.set(xtcs, String.valueOf(row.get("CSZ")));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
