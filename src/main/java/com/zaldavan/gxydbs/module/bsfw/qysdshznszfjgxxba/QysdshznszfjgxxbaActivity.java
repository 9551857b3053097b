/*
 * Hosts a single fragment and serves as the shared store its fragments reach through getters and
 * setters. onCreate picks QysdsHznsqyqkdjFragment when the launching intent carries an "sxid"
 * extra, else QysdshznszfjgxxbaFragment. It then starts six asynchronous dictionary queries whose
 * callbacks fill the matching code lists, so those lists stay null until each reply arrives.
 * reDmValue turns a code into display text from such a list. isDataXg, with getOldData, compares
 * edited records with their originals by primary key and writes state codes back into a working
 * list and into the first map of ztxxListMap, which must already be set.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QysdshznszfjgxxbaActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity shares the two values; the instance setters write
     * the static fields, and onDestroy resets both to null.
     */
    public static String yxqq;
    public static String yxqz;
    Fragment fragment;
    List<Map<String, Object>> ztxxListMap;
    List<Map<String, Object>> cxhznsqyxxbabList;
    List<Map<String, Object>> yskmList;
    List<Map<String, Object>> ysfpblList;
    List<Map<String, Object>> oldztxxListMap;
    List<Map<String, Object>> kdqzylxDmList;
    List<Map<String, Object>> fzjgcjDmList;
    List<Map<String, Object>> bjdjnyyDmList;
    List<Map<String, Object>> zfjglxDmList;
    List<Map<String, Object>> addXyjjgxxlist;
    List<Map<String, Object>> hzqyzfjglxDmList;
    List<Map<String, Object>> hjqylxDmList;
    String netTime;
    String sxid = "";
    /**
     * Fixed code strings handed out by getters; of these three, only lcswsxDm can be replaced,
     * through setLcswsxDm.
     */
    String slswsxDm = "SLSXA011032001";
    String lcswsxDm = "LCSXA011032001";
    String dzbzdszlDm = "BDA0610747";
    Boolean isXg = false;
    Boolean newAdd = false;
    /**
     * Record state lives under the key "state": "0" unchanged, "1" added, "2" updated, "3"
     * deleted. A record that has the key "data_final" keeps its state when isDataXg finds no
     * difference.
     */
    String DATA_STATE = "state";
    String DATA_FINAL = "data_final";
    String DATA_NONE = "0";
    String DATA_ADD = "1";
    String DATA_UPDATA = "2";
    String DATA_DETELE = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bd = getIntent().getExtras();
        // The presence of the "sxid" key alone decides the fragment; its value is not read here.
        if (bd != null && bd.containsKey("sxid")) {// 有主键情况
            fragment = new QysdsHznsqyqkdjFragment();// 登记注册
        } else {
            fragment = new QysdshznszfjgxxbaFragment();
        }
        // On recreation the FragmentManager restores the earlier fragment, so adding again would
        // stack a second copy in the container. commitAllowingStateLoss lets the commit go through
        // even after state was saved.
        if (savedInstanceState == null) {
            ft.add(R.id.contanier, fragment);
            ft.commitAllowingStateLoss();
        }
        // Runs on every creation, including recreation, so the dictionary lists are requested
        // again each time.
        loadDmLists();
    }

    /**
     * Fires six independent queries with no order among the replies. Each callback casts the
     * result to a list of maps and stores it through its setter, so readers must allow for a list
     * that is still null.
     */
    private void loadDmLists() {
        // 字典项查询
        DMUtils.queryDmList(mContext, "dm_dj_zfjglx", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setZfjglxDmList((List<Map<String, Object>>) data);
            }
        });
        // 字典项查询
        DMUtils.queryDmList(mContext, "DM_DJ_HZQYZFJGLX", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setHzqyzfjglxDmList((List<Map<String, Object>>) data);
            }
        });
        // 字典项查询
        DMUtils.queryDmList(mContext, "dm_dj_kdqsszyqylx", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setKdqzylxDmList((List<Map<String, Object>>) data);
            }
        });
        // 字典项查询
        DMUtils.queryDmList(mContext, "dm_dj_fzjgcj", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setFzjgcjDmList((List<Map<String, Object>>) data);
            }
        });
        // 字典项查询
        DMUtils.queryDmList(mContext, "DM_GY_BJDYJQYSDSYY", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setBjdjnyyDmList((List<Map<String, Object>>) data);
            }
        });
        // 字典项查询
        DMUtils.queryDmList(mContext, "dm_sb_hjqylx", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object data) {
                setHjqylxDmList((List<Map<String, Object>>) data);
            }
        });
    }

    public String getNetTime() {
        return netTime;
    }

    public void setNetTime(String netTime) {
        this.netTime = netTime;
    }

    public List<Map<String, Object>> getCxhznsqyxxbabList() {
        return cxhznsqyxxbabList;
    }

    public void setCxhznsqyxxbabList(List<Map<String, Object>> cxhznsqyxxbabList) {
        this.cxhznsqyxxbabList = cxhznsqyxxbabList;
    }

    public List<Map<String, Object>> getYskmList() {
        return yskmList;
    }

    public void setYskmList(List<Map<String, Object>> yskmList) {
        this.yskmList = yskmList;
    }

    public List<Map<String, Object>> getYsfpblList() {
        return ysfpblList;
    }

    public void setYsfpblList(List<Map<String, Object>> ysfpblList) {
        this.ysfpblList = ysfpblList;
    }

    public List<Map<String, Object>> getZtxxListMap() {
        return ztxxListMap;
    }

    public void setZtxxListMap(List<Map<String, Object>> ztxxListMap) {
        this.ztxxListMap = ztxxListMap;
    }

    public List<Map<String, Object>> getOldztxxListMap() {
        return oldztxxListMap;
    }

    public void setOldztxxListMap(List<Map<String, Object>> oldztxxListMap) {
        this.oldztxxListMap = oldztxxListMap;
    }

    public List<Map<String, Object>> getKdqzylxDmList() {
        return kdqzylxDmList;
    }

    public void setKdqzylxDmList(List<Map<String, Object>> kdqzylxDmList) {
        this.kdqzylxDmList = kdqzylxDmList;
    }

    public List<Map<String, Object>> getFzjgcjDmList() {
        return fzjgcjDmList;
    }

    public void setFzjgcjDmList(List<Map<String, Object>> fzjgcjDmList) {
        this.fzjgcjDmList = fzjgcjDmList;
    }

    public List<Map<String, Object>> getBjdjnyyDmList() {
        return bjdjnyyDmList;
    }

    public void setBjdjnyyDmList(List<Map<String, Object>> bjdjnyyDmList) {
        this.bjdjnyyDmList = bjdjnyyDmList;
    }

    public List<Map<String, Object>> getZfjglxDmList() {
        return zfjglxDmList;
    }

    public void setZfjglxDmList(List<Map<String, Object>> zfjglxDmList) {
        this.zfjglxDmList = zfjglxDmList;
    }

    public List<Map<String, Object>> getAddXyjjgxxlist() {
        return addXyjjgxxlist;
    }

    public void setAddXyjjgxxlist(List<Map<String, Object>> addXyjjgxxlist) {
        this.addXyjjgxxlist = addXyjjgxxlist;
    }

    public List<Map<String, Object>> getHzqyzfjglxDmList() {
        return hzqyzfjglxDmList;
    }

    public void setHzqyzfjglxDmList(List<Map<String, Object>> hzqyzfjglxDmList) {
        this.hzqyzfjglxDmList = hzqyzfjglxDmList;
    }

    public List<Map<String, Object>> getHjqylxDmList() {
        return hjqylxDmList;
    }

    public void setHjqylxDmList(List<Map<String, Object>> hjqylxDmList) {
        this.hjqylxDmList = hjqylxDmList;
    }

    public String getSlswsxDm() {
        return slswsxDm;
    }

    public String getLcswsxDm() {
        return lcswsxDm;
    }

    public String getDzbzdszlDm() {
        return dzbzdszlDm;
    }


    public String getSxid() {
        return sxid;
    }

    public void setSxid(String sxid) {
        this.sxid = sxid;
    }

    public Boolean getXg() {
        return isXg;
    }

    public void setXg(Boolean xg) {
        isXg = xg;
    }

    public void setLcswsxDm(String lcswsxDm) {
        this.lcswsxDm = lcswsxDm;
    }

    public String getYxqq() {
        return yxqq;
    }

    public void setYxqq(String yxqq) {
        QysdshznszfjgxxbaActivity.yxqq = yxqq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        QysdshznszfjgxxbaActivity.yxqz = yxqz;
    }

    public Boolean getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(Boolean newAdd) {
        this.newAdd = newAdd;
    }


    /**
     * 通过参数找字典值
     *
     * @param DmCode   传参
     * @param listDict 字典项集合
     */
    public String reDmValue(Object DmCode, List<Map<String, Object>> listDict) {
        // Linear search matching the argument by equals against each entry's "code" value, so it
        // must have the stored type: String "1" does not match Integer 1. Returns "" when the code
        // or list is null, for example before the dictionary reply arrives, or when nothing
        // matches.
        if (DmCode != null && listDict != null) {
            for (Map<String, Object> map : listDict) {
                if (map.get("code").equals(DmCode)) {
                    return map.get("text").toString();
                }
            }
        }
        return "";
    }

    /**
     * 通过参数找字典值
     *
     * @param DmCode   传参
     * @param listDict 字典项集合
     */
    public String reDmValue(Object DmCode, String code, String text, List<Map<String, Object>> listDict) {
        // Same search, with the caller naming the code key and the text key.
        if (DmCode != null && listDict != null) {
            for (Map<String, Object> map : listDict) {
                if (map.get(code).equals(DmCode)) {
                    return map.get(text).toString();
                }
            }
        }
        return "";
    }

    public void setDataState(String key, String state, List<Map<String, Object>> listMap) {
        // Stamps the same state on every record; null or empty lists are left alone.
        if (listMap != null && listMap.size() > 0) {
            for (Map<String, Object> map : listMap) {
                map.put(key, state);
            }

        }
    }

    public void setDataState(String key, String state, int n, List<Map<String, Object>> listMap) {
        if (listMap != null && listMap.size() > 0) {
            // Only record n changes; n must be a valid index, else get throws.
            listMap.get(n).put(key, state);
        }
    }

    /**
     * @param primaryKey 主键名称
     * @param listName   保存主键名集合的键名称
     * @param compareKey 需要比较的键值名称
     * @param oldDataMap 原始信息集合
     * @param cxDataMap  集合1
     * @param addDataMap 集合2
     */
    public void isDataXg(String primaryKey, String listName, List<String> compareKey, List<Map<String, Object>> oldDataMap
            , List<Map<String, Object>> cxDataMap, List<Map<String, Object>> addDataMap) {
        // cxDataMap is not checked here; it is only touched once a matching original is found.
        if (compareKey == null || oldDataMap == null || addDataMap == null) {
            return;
        }
        for (int i = 0; i < addDataMap.size(); i++) {
            Map<String, Object> newDataMap;
            Map<String, Object> oldDMap;
            Boolean bl = false;
            newDataMap = addDataMap.get(i);
            // Every record needs a state value, since equals is called on it. Added records are
            // skipped because they have no original to compare against.
            if (newDataMap.get(DATA_STATE).equals(DATA_ADD)) {
                continue;
            }
            // The primary key value is passed in its toString form; an empty map back means no
            // original, and the record is left as it is.
            oldDMap = getOldData(primaryKey, newDataMap.get(primaryKey).toString(), oldDataMap);
            if (oldDMap.size() > 0) {
                // n is the original's position in oldDataMap, and the same position is overwritten
                // in cxDataMap, so both lists must be in the same order.
                int n = Integer.valueOf(oldDMap.get("index").toString());
                for (String key : compareKey) {
                    // Fields are compared as strings via WdsbUtils.toStr, and the first differing
                    // key marks the record updated and ends the loop. Example: key "mc", new "X",
                    // old "Y", original at index 3: cxDataMap[3] becomes the new record with state
                    // "2", and ztxxListMap[0][listName] points at cxDataMap.
                    if (!WdsbUtils.toStr(newDataMap.get(key)).equals(WdsbUtils.toStr(oldDMap.get(key)))) {
                        bl = true;
                        cxDataMap.set(n, newDataMap);
                        cxDataMap.get(n).put(DATA_STATE, DATA_UPDATA);
                        getZtxxListMap().get(0).put(listName, cxDataMap);
                        break;
                    }
                }
                // No field differs: the record is written in as unchanged ("0") unless it carries
                // "data_final", in which case it is not written back.
                if (!bl && !newDataMap.containsKey(DATA_FINAL)) {
                    cxDataMap.set(n, newDataMap);
                    cxDataMap.get(n).put(DATA_STATE, DATA_NONE);
                    getZtxxListMap().get(0).put(listName, cxDataMap);
                }
            }
        }
    }

    /**
     * 通过主键从集合中获取旧数据
     *
     * @param primaryKey   主键
     * @param primaryValue 主键值
     * @param oldDataMap   旧数据集
     */
    public Map<String, Object> getOldData(String primaryKey, String primaryValue, List<Map<String, Object>> oldDataMap) {
        // Returns this empty map when no record matches.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int n = 0; n < oldDataMap.size(); n++) {
            // Compared by equals against a String, so stored key values must be Strings to match.
            if (oldDataMap.get(n).get(primaryKey).equals(primaryValue)) {
                map = oldDataMap.get(n);
                // The found map is the stored record itself, so the "index" entry also lands in
                // oldDataMap; isDataXg reads it back as the position.
                map.put("index", n);
                break;
            }
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static values so a later instance does not start with this one's.
        yxqz = null;
        yxqq = null;
    }
}
