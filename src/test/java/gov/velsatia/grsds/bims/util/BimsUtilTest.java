/*
 * These tests cover two BimsUtil helpers that are expected never to return null. getNoteValue
 * gives the text of the named element in an XML fragment. getVoRequestObjectForString gives a
 * request value in string form, so an Integer 3 reads as "3". An absent element, an empty or null
 * fragment, an absent key or a null BaseVO each give "".
 */
package gov.velsatia.grsds.bims.util;

import static org.junit.Assert.assertEquals;

import cn.com.jdls.foundation.action.BaseVO;

import org.junit.Test;

public class BimsUtilTest {

    @Test
    public void getNoteValueGivesTheNodeValueOrEmpty() {
        assertEquals("no", BimsUtil.getNoteValue("<a>x</a><query-pageInfo>no</query-pageInfo>", "query-pageInfo"));
        assertEquals("", BimsUtil.getNoteValue("<a>x</a>", "query-pageInfo"));
        assertEquals("", BimsUtil.getNoteValue("", "a"));
        assertEquals("", BimsUtil.getNoteValue(null, "a"));
    }

    @Test
    public void getVoRequestObjectForStringIsEmptyWhenMissing() {
        BaseVO vo = new BaseVO();
        vo.getRequestDataMap().put("pageId", Integer.valueOf(3));
        assertEquals("3", BimsUtil.getVoRequestObjectForString(vo, "pageId"));
        assertEquals("", BimsUtil.getVoRequestObjectForString(vo, "pageLines"));
        assertEquals("", BimsUtil.getVoRequestObjectForString(null, "pageId"));
    }
}
