/*
 * Pins down JSONUtils and XmlUtils behaviour. JSON output follows map insertion order, keeps nulls
 * and writes beans by their properties. JSON input keeps key order and also accepts a ready Map.
 * Code-table answers map onto DmDictRootBean, grid lists read the same whether the service sent
 * one object or an array, and form maps become XML with escaped text.
 */
package com.zaldavan.gxydbs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class JsonXmlConversionTest {

    @Test
    public void jsonRoundTripKeepsKeyOrderNestingAndBeans() {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("zsxm_dm", "10101");
        RequestMapBean bean = new RequestMapBean();
        bean.setDname("dm_gy_zsxm");
        bean.setParam(Collections.<Map<String, Object>>singletonList(row));
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("value", Collections.singletonList(bean));
        // A null value is expected to be written as JSON null rather than dropped, as the expected
        // string shows.
        request.put("b", null);

        String json = JSONUtils.toJson(request);
        assertEquals("{\"value\":[{\"dname\":\"dm_gy_zsxm\",\"param\":[{\"zsxm_dm\":\"10101\"}]}],\"b\":null}", json);

        // Keys come back in document order z, a, m, not sorted, and a key holding ";" and Chinese
        // characters is kept whole.
        Map<String, Object> menu = JSONUtils.jsonToMap("{\"z;标题\":\"1\",\"a\":\"2\",\"m\":\"3\"}");
        assertEquals(Arrays.asList("z;标题", "a", "m"), new ArrayList<String>(menu.keySet()));
        // An argument that is already a Map comes back as the same object, and empty text parses
        // to null.
        assertSame(menu, JSONUtils.jsonToMap(menu));
        assertNull(JSONUtils.parse(""));
    }

    @Test
    public void codeTableAnswerBecomesTypedBeans() {
        // The unknown "extra" field is expected to be skipped instead of failing the parse.
        DmDictRootBean root = JSONUtils.fromJson(
                "{\"value\":[{\"dname\":\"dm_gy_zsxm\",\"data\":[{\"code\":\"10101\",\"text\":\"增值税\"}],\"extra\":1}]}",
                DmDictRootBean.class);
        DmDictRootBean.DmResponseResult table = root.getValue().get(0);
        assertEquals("dm_gy_zsxm", table.getDname());
        assertEquals("增值税", table.getData().get(0).getText());
    }

    @Test
    public void gridRowsComeBackAsAListWhetherOneOrMany() {
        // A single row may arrive as an object; getList wraps it in a one-item list, while a
        // missing key or a null map gives an empty list.
        Map<String, Object> one = JSONUtils.jsonToMap("{\"lb\":{\"se\":\"1\"}}");
        Map<String, Object> two = JSONUtils.jsonToMap("{\"lb\":[{\"se\":\"1\"},{\"se\":\"2\"}]}");
        assertEquals(1, JSONUtils.getList(one, "lb").size());
        assertEquals("2", JSONUtils.getList(two, "lb").get(1).get("se"));
        assertEquals(0, JSONUtils.getList(one, "missing").size());
        assertEquals(0, JSONUtils.getList(null, "lb").size());
    }

    @Test
    public void formMapBecomesXmlWithRepeatedGridRowsAndEscapedText() {
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        // The characters &, < and > are expected as entities, and a null value becomes an empty
        // element.
        form.put("nsrmc", "A&B <公司>");
        form.put("bz", null);
        List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> cells = new LinkedHashMap<String, Object>();
            cells.put("se" + i, i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("gridlb", cells);
            grid.add(row);
        }
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("form", form);
        root.put("grid", grid);
        // Each list item writes its own inner element, so gridlb repeats once per row inside a
        // single grid element.
        assertEquals("<form><nsrmc>A&amp;B &lt;公司&gt;</nsrmc><bz></bz></form>"
                + "<grid><gridlb><se1>1</se1></gridlb><gridlb><se2>2</se2></gridlb></grid>", XmlUtils.mapToXml(root));
    }
}
