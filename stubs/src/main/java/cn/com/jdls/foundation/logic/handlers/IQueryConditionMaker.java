// Stand-in for the foundation framework (in no registry): makes a query condition; a config names the class.
package cn.com.jdls.foundation.logic.handlers;

import java.util.HashMap;

public interface IQueryConditionMaker {

    String make(HashMap input);
}
