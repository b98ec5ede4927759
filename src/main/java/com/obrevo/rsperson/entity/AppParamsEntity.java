/*
 * Mutable holder for app-level settings: fourteen int values with upper-case names, a patch URL
 * and label, three boolean switches and an int error code. Every field has a plain getter and
 * setter with no checks or side effects. Values change only when a caller sets them, and until
 * then they read as 0, false or null.
 */
package com.obrevo.rsperson.entity;

public class AppParamsEntity {

    /**
     * From here to OA_NEED_DO there are fourteen int values. This class gives none of them a range
     * or meaning, and an unset one reads 0, the same as an explicit 0.
     */
    private int ARRIVE_CHECK;
    private int MY_SALARY;
    private int MY_CLOCK_IN;
    private int MY_BILL;
    private int MY_BILL_ASSISTANT;
    private int MY_EXPENSE_ACCOUNT;
    private int INSTALL_CHECK;
    private int CREATE_DAILY;
    private int CREATE_FLOW;
    private int CREATE_DO;
    private int APP_DKF;
    private int MY_FOLLOW_INVEST;
    private int ORDER_MANAGER;
    private int OA_NEED_DO;
    /**
     * patchUrl and patchLabel stay null until set. Nothing here requires them when patchAble is
     * true or clears them when it is false.
     */
    private String patchUrl;
    private String patchLabel;

    /**
     * useOnLineModule and newIsReview default to false, so a newly created object reports both
     * switches as off.
     */
    private boolean useOnLineModule;
    private boolean newIsReview;
    /**
     * errorCode defaults to 0 and stands apart from the other fields; the class neither derives
     * nor checks it.
     */
    private int errorCode;
    private boolean patchAble;

    /**
     * Boolean getters put the is prefix before the field name, which gives isNewIsReview and
     * isUseOnLineModule.
     */
    public boolean isNewIsReview() {
        return newIsReview;
    }

    public void setNewIsReview(boolean newIsReview) {
        this.newIsReview = newIsReview;
    }


    public boolean isUseOnLineModule() {
        return useOnLineModule;
    }

    public void setUseOnLineModule(boolean useOnLineModule) {
        this.useOnLineModule = useOnLineModule;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchLabel() {
        return patchLabel;
    }

    public void setPatchLabel(String patchLabel) {
        this.patchLabel = patchLabel;
    }

    public boolean isPatchAble() {
        return patchAble;
    }

    public void setPatchAble(boolean patchAble) {
        this.patchAble = patchAble;
    }

    /**
     * Accessors for the upper-case fields keep the exact field spelling, so MY_SALARY is read with
     * getMY_SALARY and written with setMY_SALARY.
     */
    public int getMY_SALARY() {
        return MY_SALARY;
    }

    public void setMY_SALARY(int MY_SALARY) {
        this.MY_SALARY = MY_SALARY;
    }

    public int getMY_CLOCK_IN() {
        return MY_CLOCK_IN;
    }

    public void setMY_CLOCK_IN(int MY_CLOCK_IN) {
        this.MY_CLOCK_IN = MY_CLOCK_IN;
    }

    public int getMY_BILL() {
        return MY_BILL;
    }

    public void setMY_BILL(int MY_BILL) {
        this.MY_BILL = MY_BILL;
    }

    public int getMY_BILL_ASSISTANT() {
        return MY_BILL_ASSISTANT;
    }

    public void setMY_BILL_ASSISTANT(int MY_BILL_ASSISTANT) {
        this.MY_BILL_ASSISTANT = MY_BILL_ASSISTANT;
    }

    public int getMY_EXPENSE_ACCOUNT() {
        return MY_EXPENSE_ACCOUNT;
    }

    public void setMY_EXPENSE_ACCOUNT(int MY_EXPENSE_ACCOUNT) {
        this.MY_EXPENSE_ACCOUNT = MY_EXPENSE_ACCOUNT;
    }

    public int getMY_FOLLOW_INVEST() {
        return MY_FOLLOW_INVEST;
    }

    public void setMY_FOLLOW_INVEST(int MY_FOLLOW_INVEST) {
        this.MY_FOLLOW_INVEST = MY_FOLLOW_INVEST;
    }

    public int getCREATE_DAILY() {
        return CREATE_DAILY;
    }

    public void setCREATE_DAILY(int CREATE_DAILY) {
        this.CREATE_DAILY = CREATE_DAILY;
    }

    public int getCREATE_FLOW() {
        return CREATE_FLOW;
    }

    public void setCREATE_FLOW(int CREATE_FLOW) {
        this.CREATE_FLOW = CREATE_FLOW;
    }

    public int getCREATE_DO() {
        return CREATE_DO;
    }

    public void setCREATE_DO(int CREATE_DO) {
        this.CREATE_DO = CREATE_DO;
    }

    public int getAPP_DKF() {
        return APP_DKF;
    }

    public void setAPP_DKF(int APP_DKF) {
        this.APP_DKF = APP_DKF;
    }

    public int getINSTALL_CHECK() {
        return INSTALL_CHECK;
    }

    public void setINSTALL_CHECK(int INSTALL_CHECK) {
        this.INSTALL_CHECK = INSTALL_CHECK;
    }

    public int getARRIVE_CHECK() {
        return ARRIVE_CHECK;
    }

    public void setARRIVE_CHECK(int ARRIVE_CHECK) {
        this.ARRIVE_CHECK = ARRIVE_CHECK;
    }

    public int getORDER_MANAGER() {
        return ORDER_MANAGER;
    }

    public void setORDER_MANAGER(int ORDER_MANAGER) {
        this.ORDER_MANAGER = ORDER_MANAGER;
    }

    /**
     * The OA_NEED_DO accessors follow the same spelling rule. Like the others, they copy the int
     * in or out with no side effect.
     */
    public int getOA_NEED_DO(){
        return OA_NEED_DO;
    }

    public void setOA_NEED_DO(int OA_NEED_DO){
        this.OA_NEED_DO = OA_NEED_DO;
    }


}
