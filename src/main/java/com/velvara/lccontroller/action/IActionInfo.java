/*
 * Accessors an action exposes: a long id and an int action id, two names, parameters, a result, an
 * error state and a set of category strings.
 */
package com.velvara.lccontroller.action;

import java.util.Set;

public interface IActionInfo {

    public String getName();

    public long getId();

    public void setName(String name);

    public void setId(long id);

    public ActionParam getParam();

    public void setParam(ActionParam params);

    public boolean hasError();

    /**
     * In Action, any call here also makes hasError return true, even with code 0.
     */
    public void setErrorCode(int errorCode);

    public void setResult(Result result);

    public Result getResult();

    public int getErrorCode();

    public void addCategory(String category);

    public boolean hasCategory(String category);

    public Set<String> getCategories();

    public void setActionId(int actionId);

    public int getActionId();

    public String getActionName();

    public void setActionName(String actionName);

}
