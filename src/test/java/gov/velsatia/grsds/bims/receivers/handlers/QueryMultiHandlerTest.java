/*
 * These tests build sql-task configs as XML strings, fill a BaseVO's request map from key/value
 * pairs and run QueryMultiHandler.handle on them. They then read the results from the response map
 * under the result-set and record-count names that the config gives. task() composes the config,
 * run() executes it and ids() pulls the ID column out of the returned rows. Other tests call
 * makeSubConditionClause, queryOneInfo, getDao and resetRightProp directly.
 */
package gov.velsatia.grsds.bims.receivers.handlers;

import static org.junit.Assert.*;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.handlers.IQueryConditionMaker;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** QueryMultiHandler on the selectStaff task of the shipped dao-config.xml (staff rows 1..5, dept dev: 1, 2, 4). */
public class QueryMultiHandlerTest {

    /**
     * The quoted ':dept' placeholder is expected to become a bound "?", as the clause asserted in
     * andOrConditionsSkipEmptyValues shows.
     */
    private static final String DEPT = "<condition type=\"and\"><field param-name=\"dept\" where-clause=\"dept = ':dept'\"/></condition>";

    /**
     * The result names are always "rows" and "count". The tests pass "yes" to page the query and
     * "no" for a plain one. Concatenating two task() strings gives a config with two sql-tasks.
     */
    private static String task(String pageInfo, String daoTask, String condition) {
        return "<sql-task>" + daoTask + "<query-pageInfo>" + pageInfo + "</query-pageInfo>"
            + "<query-resultset-name>rows</query-resultset-name><query-recordcount-name>count</query-recordcount-name>"
            + condition + "</sql-task>";
    }

    /**
     * keyValues must come in pairs, and a new handler is built for every run.
     */
    private static BaseVO run(String config, String... keyValues) {
        BaseVO vo = new BaseVO();
        for (int i = 0; i < keyValues.length; i += 2) {
            vo.getRequestDataMap().put(keyValues[i], keyValues[i + 1]);
        }
        new QueryMultiHandler().handle(config, vo);
        return vo;
    }

    /**
     * If no rows are stored under the name, the loop throws NullPointerException, so tests that
     * expect no result use assertNull instead.
     */
    private static ArrayList ids(BaseVO vo, String name) {
        ArrayList ids = new ArrayList();
        for (Object row : (ArrayList) vo.getResponseParameter(name)) {
            ids.add(((HashMap) row).get("ID"));
        }
        return ids;
    }

    @Test
    public void pagedQueryGivesOnePageAndTheCountOfAllRows() {
        // The dev rows are 1, 2 and 4. With pageLines 2 and pageId 2, the first two rows are
        // skipped, leaving [4]. The count "3" still covers every match.
        BaseVO vo = run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", DEPT), "dept", "dev", "pageLines", "2", "pageId", "2");
        assertEquals(Arrays.asList(4), ids(vo, "rows"));
        assertEquals("3", vo.getResponseParameter("count"));
        assertEquals("0", vo.getResponseParameter("error"));
    }

    @Test
    public void pagedQueryFallsBackToTenLinesAndFirstPage() {
        // A non-numeric pageId is expected to fall back to page 1. With no dept, the condition
        // drops out and all 5 rows come back. A non-numeric pageLines falls back to 10, so page 2
        // would cover rows 11 to 20, and there are none.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", DEPT), "pageId", "x"), "rows"));
        assertEquals(Arrays.asList(), ids(run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", DEPT), "pageLines", "x", "pageId", "2"), "rows"));
    }

    @Test
    public void failingSqlPutsTheDatabaseMessageUnderError() {
        // The where-clause names a column that does not exist. The database's own message, which
        // names the column in upper case, is expected under error, and no rows are stored.
        String bad = "<condition type=\"and\"><field param-name=\"dept\" where-clause=\"nosuch = 1\"/></condition>";
        BaseVO vo = run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", bad), "dept", "dev");
        assertTrue(vo.getResponseParameter("error").toString().contains("NOSUCH"));
        assertNull(vo.getResponseParameter("rows"));
    }

    @Test
    public void plainQueryRunsOnTheNamedDatabase() {
        // The database-name attribute picks the database. "bims" holds the staff, while "other" is
        // expected to give no result at all.
        BaseVO vo = run(task("no", "<dao-task-name database-name=\"bims\">selectStaff</dao-task-name>", DEPT), "dept", "dev");
        assertEquals(Arrays.asList(1, 2, 4), ids(vo, "rows"));
        vo = run(task("no", "<dao-task-name database-name=\"other\">selectStaff</dao-task-name>", DEPT));
        assertNull(vo.getResponseParameter("rows"));
    }

    @Test
    public void reportGivesColumnNamesTypesAndRows() {
        // With isreport Y, the rows entry is expected to hold three lists: the column labels,
        // their java.sql.Types codes as strings, and the data rows. Only one staff is in ops. No
        // count is set in this mode.
        BaseVO vo = run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", DEPT), "isreport", "Y", "dept", "ops");
        ArrayList report = (ArrayList) vo.getResponseParameter("rows");
        assertEquals(Arrays.asList("ID", "NAME", "DEPT"), report.get(0));
        assertEquals(Arrays.asList("" + Types.INTEGER, "" + Types.VARCHAR, "" + Types.VARCHAR), report.get(1));
        assertEquals(1, ((ArrayList) report.get(2)).size());
        assertNull(vo.getResponseParameter("count"));
    }

    @Test
    public void andOrConditionsSkipEmptyValues() {
        // The second field's placeholder is unquoted, and &gt; becomes ">" once unescaped.
        String fields = "<field param-name=\"dept\" where-clause=\"dept = ':dept'\"/><field param-name=\"id\" where-clause=\"id &gt; :id\"/>";
        HashMap input = new HashMap();
        input.put("dept", "ops");
        // A value of one space counts as empty, so the id field is skipped.
        input.put("id", " ");
        QueryMultiHandler handler = new QueryMultiHandler();
        ArrayList params = new ArrayList();
        // Each kept field comes out as its type word followed by the parenthesised clause, with
        // "?" in place of the placeholder. Its value is appended to params.
        assertEquals("  and (dept = ?) ", handler.makeSubConditionClause("<condition type=\"and\">" + fields + "</condition>", input, params));
        input.put("id", "4");
        assertEquals("  or (dept = ?)  or (id > ?) ", handler.makeSubConditionClause("<condition type=\"or\">" + fields + "</condition>", input, params));
        // params is shared across both calls, so the values build up: "ops" from the first call,
        // then "ops" and "4" from the second.
        assertEquals(Arrays.asList("ops", "ops", "4"), params);
        // A condition with no type attribute is expected to yield an empty clause.
        assertEquals("", handler.makeSubConditionClause("<condition>" + fields + "</condition>", input, params));
        // The apostrophe travels as a bound value, so no dept matches and the result is an empty
        // list rather than an error.
        assertEquals(Arrays.asList(), ids(run(task("no", "<dao-task-name>selectStaff</dao-task-name>", DEPT), "dept", "d'Arc"), "rows"));
    }

    @Test
    public void complexExpressionDropsThePartOfAnEmptyValue() {
        // Each :name in the expression is expected to take its field's where-clause, and any part
        // whose value is empty is dropped.
        String condition = "<condition type=\"complex\" expression=\"and :id and :dept\"><field param-name=\"dept\" where-clause=\"dept = ':dept'\"/>"
            + "<field param-name=\"id\" where-clause=\"id &lt; :id\"/></condition>";
        String config = task("no", "<dao-task-name>selectStaff</dao-task-name>", condition);
        // Traces: id 5 alone gives id < 5, so rows 1 to 4. Dept hr alone gives 5. Dev together
        // with id < 5 gives 1, 2 and 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(run(config, "id", "5"), "rows"));
        assertEquals(Arrays.asList(5), ids(run(config, "dept", "hr"), "rows"));
        assertEquals(Arrays.asList(1, 2, 4), ids(run(config, "dept", "dev", "id", "5"), "rows"));
        assertEquals(Arrays.asList(), ids(run(config, "dept", "d'Arc"), "rows"));
    }

    /**
     * The maker's text begins with " and " and holds the dept value inline rather than as a bound
     * parameter.
     */
    public static class DeptMaker implements IQueryConditionMaker {
        public String make(HashMap input) {
            return " and dept = '" + input.get("dept") + "'";
        }
    }

    @Test
    public void complexConditionFromAMakerClass() {
        String condition = "<condition type=\"complex\" maker=\"" + DeptMaker.class.getName() + "\"/>";
        assertEquals(Arrays.asList(5), ids(run(task("no", "<dao-task-name>selectStaff</dao-task-name>", condition), "dept", "hr"), "rows"));
        // When the maker class cannot be found, run is expected to throw a RuntimeException.
        condition = "<condition type=\"complex\" maker=\"no.such.Maker\"/>";
        String noMaker = task("no", "<dao-task-name>selectStaff</dao-task-name>", condition);
        assertThrows(RuntimeException.class, () -> run(noMaker));
    }

    @Test
    public void eachSqlTaskAnswersUnderItsOwnName() {
        // Only the second task's result-set name is changed, from "rows" to "all".
        String second = task("no", "<dao-task-name>selectStaff</dao-task-name>", DEPT).replace(">rows<", ">all<");
        // Two sql-tasks run in one config: the paged one answers under "rows" and "count", the
        // plain one under "all". Only hr's staff member 5 matches.
        BaseVO vo = run(task("yes", "<dao-task-name>selectStaff</dao-task-name>", DEPT) + second, "dept", "hr");
        assertEquals(Arrays.asList(5), ids(vo, "rows"));
        assertEquals(Arrays.asList(5), ids(vo, "all"));
        assertEquals("1", vo.getResponseParameter("count"));
    }

    @Test
    public void unknownDaoTaskIsRefusedAndNothingRuns() {
        // In both modes, an unknown DAO task is expected to be refused with the error message and
        // to store no rows. An empty dao-task-name also stores no rows.
        for (String pageInfo : new String[] {"yes", "no"}) {
            BaseVO vo = run(task(pageInfo, "<dao-task-name>noSuchTask</dao-task-name>", DEPT));
            assertEquals("DAO-TASK[noSuchTask]不存在,拒绝执行!", vo.getResponseParameter("error"));
            assertNull(vo.getResponseParameter("rows"));
            assertNull(run(task(pageInfo, "", DEPT)).getResponseParameter("rows"));
        }
    }

    @Test
    public void queryOneInfoAppendsSqlAndGivesAnEmptyListOnFailure() {
        QueryMultiHandler handler = new QueryMultiHandler();
        String config = task("no", "<dao-task-name>selectStaff</dao-task-name>", DEPT);
        // The given text is appended to the task's SQL, so id 3 yields the single row whose NAME
        // is "Cid".
        ArrayList rows = handler.queryOneInfo(config, new BaseVO(), "selectStaff", " WHERE id = 3");
        assertEquals("Cid", ((HashMap) rows.get(0)).get("NAME"));
        assertEquals(1, rows.size());
        // A failing query is expected to give an empty list rather than null or an exception.
        assertTrue(handler.queryOneInfo(config, new BaseVO(), "selectStaff", " WHERE nosuch = 3").isEmpty());
        assertNotNull(handler.getDao(config, new BaseVO()).getTaskDomain("selectStaff"));
    }

    @Test
    public void resetRightPropSetsEachRight() {
        BaseVO vo = new BaseVO();
        // The string is split on the separator, and "<name>Right" is set to "1" for each part. The
        // size check shows that nothing else is written.
        new QueryMultiHandler().resetRightProp("add,del", vo, ",");
        assertEquals("1", vo.getResponseParameter("addRight"));
        assertEquals("1", vo.getResponseParameter("delRight"));
        assertEquals(2, vo.getResponseDataMap().size());
    }
}
