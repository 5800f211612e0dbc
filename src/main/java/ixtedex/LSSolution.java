package ixtedex;

/**
 * An object representing a solution of a model.
 *
 * Note: the validity of the object depends on the state of the linked IxteDex object. If this state is modified, like for example relaunching a solve, then the object cannot be used anymore.
 *
 * This object is linked to a `IxteDex` and cannot be used once that IxteDex has been
 * deleted.
 */
public class LSSolution {
    private final IxteDex ls;

    LSSolution(IxteDex ls) {
        IxteDexJNI.check_paused_or_stopped(ls.bsolver);
        this.ls = ls;
    }

    /**
     * Return the IxteDex instance linked to this object
     *
     * @return A pointer to the IxteDex instance
     */
    public IxteDex getIxteDex() {
        ls.checkEnv();
        return ls;
    }

    /**
     * Set the value of integer or float decision expressions. The value Double.MAX_VALUE is forbidden.
     *
     * Solution values must be between the bounds specified in the model. If a value violates a bound,
     * the program does not crash but the value is not set. Only values that satisfy all the bounds
     * constraints  will be accepted in the solution.
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.setValue(expression, value);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression that will be set</dd>
     * <dd>value: value to be set</dd>
     *
     * @param expression The expression
     * @param value The new value
     */
    public void setValue(LSExpression expression, long value) {
        ls.checkEnv();
        IxteDexJNI.expr_set_int_value(ls.bsolver, expression.exprId, value);
    }

    /**
     * Set the value of integer or float decision expressions. The value Double.MAX_VALUE is forbidden.
     *
     * Solution values must be between the bounds specified in the model. If a value violates a bound,
     * the program does not crash but the value is not set. Only values that satisfy all the bounds
     * constraints  will be accepted in the solution.
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.setValue(expression, value);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression that will be set</dd>
     * <dd>value: value to be set</dd>
     *
     * @param expression The expression
     * @param value The new value
     */
    public void setValue(LSExpression expression, double value) {
        ls.checkEnv();
        IxteDexJNI.expr_set_double_value(ls.bsolver, expression.exprId, value);
    }

    /**
     * Set the value of integer or float decision expressions. The value Double.MAX_VALUE is forbidden.
     *
     * Solution values must be between the bounds specified in the model. If a value violates a bound,
     * the program does not crash but the value is not set. Only values that satisfy all the bounds
     * constraints  will be accepted in the solution.
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.setIntValue(expression, value);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression that will be set</dd>
     * <dd>value: value to be set</dd>
     *
     * @param expression The expression
     * @param value The new value
     */
    public void setIntValue(LSExpression expression, long value) {
        ls.checkEnv();
        IxteDexJNI.expr_set_int_value(ls.bsolver, expression.exprId, value);
    }

    /**
     * Set the value of integer or float decision expressions. The value Double.MAX_VALUE is forbidden.
     *
     * Solution values must be between the bounds specified in the model. If a value violates a bound,
     * the program does not crash but the value is not set. Only values that satisfy all the bounds
     * constraints  will be accepted in the solution.
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.setDoubleValue(expression, value);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression that will be set</dd>
     * <dd>value: value to be set</dd>
     *
     * @param expression The expression
     * @param value The new value
     */
    public void setDoubleValue(LSExpression expression, double value) {
        ls.checkEnv();
        IxteDexJNI.expr_set_double_value(ls.bsolver, expression.exprId, value);
    }

    /**
     * Get the value of an expression of type integer
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.getValue(expression);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression</dd>
     *
     * @param expr The expression
     * @return The current value
     */

    public long getValue(LSExpression expr) {
        ls.checkEnv();
        return IxteDexJNI.expr_get_int_value(ls.bsolver, expr.exprId);
    }

    /**
     * Get the value of an expression of type integer
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.getIntValue(expression);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression</dd>
     *
     * @param expr The expression
     * @return The current value
     */
    public long getIntValue(LSExpression expr) {
        ls.checkEnv();
        return IxteDexJNI.expr_get_int_value(ls.bsolver, expr.exprId);
    }

    /**
     * Get the value of an expression of type float
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.getDoubleValue(expression);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression</dd>
     *
     * @param expr The expression
     * @return The current value
     */
    public double getDoubleValue(LSExpression expr) {
        ls.checkEnv();
        return IxteDexJNI.expr_get_double_value(ls.bsolver, expr.exprId);
    }

    /**
     * Get the value of an expression of type LSCollection
     *
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.getSolution.getCollectionValue(expression);</dd>
     * <dt>
     * <b>Parameters</b>
     * </dt>
     * <dd>expression: the expression</dd>
     *
     * @param expr The expression
     * @return The current value
     */
    public LSCollection getCollectionValue(LSExpression expr) {
        ls.checkEnv();
        return new LSCollection(ls.getModel(), expr.exprId);
    }

    /**
     * Return if an expression is violated.
     *
     * An expression is violated if the expression is a constraint and that constraint does not have a
     * satisfied value (boolean expression equals to zero), or if the expression is a boolean expression different from {0 , 1}
     *
     * @param expr The expression
     * @return True if the expression is violated
     */
    public boolean isViolated(LSExpression expr) {
        ls.checkEnv();
        return IxteDexJNI.expr_is_violated(ls.bsolver, expr.exprId);
    }

    /**
     * Get solution status
     *
     * @return LSSolutionStatus solution status
     */
    public LSSolutionStatus getStatus() {
        ls.checkEnv();
        int id = IxteDexJNI.get_solution_status(ls.bsolver);
        return LSSolutionStatus.values()[id];
    }

    /**
     * Clear the solution.
     */
    public void clear() {
    	ls.checkEnv();
    	IxteDexJNI.clear_solution(ls.bsolver);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + (this.ls != null ? this.ls.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof LSSolution))
            return false;
        return ((LSSolution) obj).ls.equals(this.ls);
    }
}
