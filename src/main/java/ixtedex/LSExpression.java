package ixtedex;

import java.util.Arrays;

/**
 * Class for storing expressions and models for optimization.
 */
public class LSExpression {
	/**
	 * Both fields are final, so hashCode and equals stay stable for the life of the wrapper.
	 */
	final LSModel model;
	final int exprId;
	
	/**
	 * Package-private, so wrappers come only from this package. Both native checks run before the
	 * fields are assigned, so if either throws, no wrapper exists.
	 */
	LSExpression(LSModel model, int exprId)
	{
		ixtedex.IxteDexJNI.check_not_running(model.ls.bsolver);
		ixtedex.IxteDexJNI.expr_check_index(model.ls.bsolver, exprId);
		this.model = model;
		this.exprId = exprId;
	}
	
	//--------------------------------------------
	//getters
	
	/**
	 * Returns the model owning the expression.
	 * @return the model
	 */
	public LSModel getModel() {
		// Every public method calls checkEnv first, before any native call touches the solver.
		model.ls.checkEnv();
		return model;	
	}

	/**
	 * Returns the IxteDex instance owning the expression.
	 * @return the solver
	 */
	public IxteDex getIxteDex() {
		model.ls.checkEnv();
		return model.ls;	
	}
	
	/**
	 * Returns the operator associated with the expression.
	 * @return the operator
	 */
	public LSOperator getOperator()	{
		model.ls.checkEnv();
		// The native operator code is used as an index into LSOperator.values(). The enum's
		// declaration order must therefore match the native numbering.
		return LSOperator.values()[ixtedex.IxteDexJNI.expr_get_operator(model.ls.bsolver, exprId)];
	}
	
	/**
	 * Returns the index of the expression. This method is for advanced use only.
	 * @return the index
	 */
	public int getIndex() {
		model.ls.checkEnv();
		return exprId;
	}
	

	/**
	 * Returns whether the expression is constant. A constant expression cannot 
	 * be modified anymore. A constant expression cannot depend on decisions and cannot
	 * become violated in case of constraint. <br/>
	 * For instance, an expression that has been built only from constant operands
	 * will be automatically turned into a constant. This does not imply that
	 * constant expression has a constant value since it may still depend on 
	 * integer decisions: for instance, a[0] is a constant expression even if 
	 * a[0], a[1], a[2] are integer decisions.              
	 * @return whether the expression is constant
	 */
	public boolean isConstant()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_constant(model.ls.bsolver, exprId);	
	}
	
	/**
	 * Returns whether the expression is a decision. <br/>
	 * <b>Example:</b> a single integer or set decision is a decision. An integer 
	 * decision array is not a decision itself but an array of decisions. <br/>
	 * <i>Note: a decision is never constant.</i>                            
	 * @return whether the expression is a decision
	 */
	public boolean isDecision()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_decision(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns whether the expression is a constraint. <br/>
	 * <b>Example:</b> a less-than or an equality are constraints.
	 * @return whether the expression is a constraint
	 */
	public boolean isConstraint()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_constraint(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns whether the expression is an objective.
	 * @return whether the expression is an objective
	 */
	public boolean isObjective()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_objective(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns whether the expression is of type double.
	 * @return whether the expression is a double
	 */
	public boolean isDouble()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_double(model.ls.bsolver, exprId);
	}

	/**
	 * Returns whether the expression is of type integer.
	 * @return whether the expression is an integer
	 */
	public boolean isInt()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_int(model.ls.bsolver, exprId);
	}

	/**
	 * Returns whether the expression is of type boolean.
	 * @return whether the expression is boolean
	 */
	public boolean isBool()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_bool(model.ls.bsolver, exprId);
	}

	/**
	 * Returns whether the expression is an array.<br/>
	 * An array may be used as operand for array-specific operators like [], count, 
	 * sort, or search.
	 * @return whether the expression is an array
	 */
	public boolean isArray()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_array(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns whether the expression is a collection.
	 * @return whether the expression is a collection
	 */
	public boolean isCollection()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_collection(model.ls.bsolver, exprId);
	}


	//--------------------------------------------
 	//methods
	
	/**
	 * Adds an operand to the expression.
	 * This function instructs the expression that a given expression is one of 
	 * its operands. This method can be only called before the expression is 
	 * closed (i.e the model is not running).<br/>
	 * As a shortcut, it may be possible to attach new operands to the expression 
	 * without explicitly calling this method. What is this shortcut depends on 
	 * the expression. <br/>
	 * For instance, for expression algorithm for sum, the following code:
	 * { sum = model.sum(0); sum.addOperand(x); sum.addOperand(y); }
     * internally sum(0) may be modified to sum(x,y) so that this method does not 
     * have to be explicitly called. The general rule is that if the expression 
     * contains no operator the shortcut may be possible.
	 * @param operand the expression to add
	 */
	public void addOperand(LSExpression operand)
	{
		model.ls.checkEnv();
		model.checkCompat(operand);
		// A null operand reaches native code as index -1 and is never dereferenced here.
		ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, operand==null?-1:operand.exprId);
	}

    /**
     * Adds a constant operand to the expression.
     * This method is equivalent to addOperand(model.createConstant(operand)).
     * @param operand the constant operand to add
     */
    public void addOperand(long operand)
    {
    	model.ls.checkEnv();
   		// A fresh native integer constant is created on every call and its index added directly.
   		// No LSExpression wrapper is built and checkCompat is not run.
   		ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, ixtedex.IxteDexJNI.create_int_constant(model.ls.bsolver, operand));
    }

    /**
     * Adds a constant floating point operand to the expression.
     * This method is equivalent to addOperand(model.createConstant(operand)).
     * @param operand the constant operand to add
     */
    public void addOperand(double operand)
    {
    	model.ls.checkEnv();
   		// Same as the long overload, with a double constant.
   		ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, ixtedex.IxteDexJNI.create_double_constant(model.ls.bsolver, operand));
    }

	/**
	* Adds some operands to the expression.
	 * This method is equivalent to calling {@link #addOperand(LSExpression)} on each expression
	 * of the given iterator.<br/>
	 * <b>Example</b>
	 * <pre>{@code
	 * LSExpression sum = model.sum();
	 * 
	 * LSExpression[] operands = new LSExpression[nbOperands];
	 * for (int i=0; i<nbOperands; i++)
	 * {
	 *    operands[i] = model.createConstant(i);
	 * }
	 * sum.addOperands(operands);
	 * }</pre>
	 * will add [0;nbOperands-1] elements to sum expression.
	 * @param iterable the Iterable object whose elements are to added to expression
	 */
	public void addOperands(Iterable<LSExpression> iterable)
	{
		model.ls.checkEnv();
		// Operands are checked and added one at a time. If a check throws part-way, the operands
		// before it stay added. Null elements become index -1, as in addOperand.
		for (LSExpression operand : iterable)
		{
			model.checkCompat(operand);
			ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, operand==null?-1:operand.exprId);
		}
	}

	/**
	 * Adds some operands to the expression.
	 * This method is equivalent to calling {@link #addOperand} on each operand.
	 * @param operands the operands to add
	 */
	public void addOperands(long... operands)
	{
		model.ls.checkEnv();
		for (long operand : operands)
		{
			// One new native constant per element. An empty array adds nothing.
			ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, ixtedex.IxteDexJNI.create_int_constant(model.ls.bsolver, operand));
		}
	}

	/**
	 * Adds some operands to the expression.
	 * This method is equivalent to calling {@link #addOperand} on each operand.
	 * @param operands the operands to add
	 */
	public void addOperands(double... operands)
	{
		model.ls.checkEnv();
		for (double operand : operands)
		{
			ixtedex.IxteDexJNI.expr_add_operand(model.ls.bsolver, exprId, ixtedex.IxteDexJNI.create_double_constant(model.ls.bsolver, operand));
		}
	}

	/**
	 * Adds some operands to the expression.
	 * This method is equivalent to calling {@link #addOperand} on each operand.
	 * @param operands the operands to add
	 */
	public void addOperands(LSExpression... operands)
	{
		// Arrays.asList wraps the varargs array without copying and hands it to the Iterable
		// overload. A null array throws NullPointerException.
		addOperands(Arrays.asList(operands));
	}
	
	/**
	* Returns an operand of the expression at given index.
	* @param operandIndex the index in [0;nbOperands-1]
	* @return the operand
	*/
    public LSExpression getOperand(int operandIndex)
    {
    	model.ls.checkEnv();
    	// Each call builds a new wrapper, and the constructor re-runs the native checks on the
    	// returned index. Two wrappers for the same operand are equal by model and index, not by
    	// identity.
    	return new LSExpression(model, ixtedex.IxteDexJNI.expr_get_operand(model.ls.bsolver, exprId, operandIndex));
    }

	/**
	 * Replaces an operand by another in this expression.
	 * Actually, replacing expression current value by the new one. This method can be 
	 * called after the model has been closed (i.e after solve() has been called).<br/>
	 * <b>Example</b>
	 * <pre>{@code
	 * LSExpression sumx = model.sum(x,y);
	 * sumx.setOperand(0, model.contant(5));
	 * }</pre>
	 * will transform expression of sumx from x+y to 5+y.
	 * @param operandIndex the index of the operand to replace
	 * @param operand the operand
	 */
	public void setOperand(int operandIndex, LSExpression operand)
	{
		model.ls.checkEnv();
		model.checkCompat(operand);
		// Unlike addOperand, null is not mapped to -1. operand.exprId is read directly.
		ixtedex.IxteDexJNI.expr_set_operand(model.ls.bsolver, exprId, operandIndex, operand.exprId);
	}

	/**
	* Replaces an operand by a constant operand in this expression.
	* This method is equivalent to setOperand(operandIndex, model.createConstant(operand)).
	* @param operandIndex the index of the operand to replace in [0;nbOperands-1]
	* @param operand the operand
	*/
    public void setOperand(int operandIndex, long operand) 
    {
    	model.ls.checkEnv();
   		// Java evaluates the constant first, so a new native constant exists before
   		// expr_set_operand is called.
   		ixtedex.IxteDexJNI.expr_set_operand(model.ls.bsolver, exprId, operandIndex, ixtedex.IxteDexJNI.create_int_constant(model.ls.bsolver, operand));
    }

    /**
	* Replaces an operand by a constant operand in this expression.
	* This method is equivalent to setOperand(operandIndex, model.createConstant(operand)).
	* @param operandIndex the index of the operand to replace in [0;nbOperands-1]
	* @param operand the operand
	*/
    public void setOperand(int operandIndex, double operand)
    {
    	model.ls.checkEnv();
   		ixtedex.IxteDexJNI.expr_set_operand(model.ls.bsolver, exprId, operandIndex, ixtedex.IxteDexJNI.create_double_constant(model.ls.bsolver, operand));
    }

	/**
	 * Returns the number of operands of the expression.
	 * @return number of operands
	 */
	public int getNbOperands()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_nb_operands(model.ls.bsolver, exprId);
	}
	
	
	/**
	 * Set the integer value of the expression. This method is only available 
	 * for expressions of type integer. After the instance has been solved, the 
	 * value of the expression can still be modified. If the expression is a 
	 * variable, the parent expressions are automatically updated.
	 * @param value the value to set 
	 */
	public void setValue(long value) {
		model.ls.checkEnv();
		// setValue(long) and setIntValue call the same native setter.
		ixtedex.IxteDexJNI.expr_set_int_value(model.ls.bsolver, exprId, value);
	}

	/**
	 * Set the double value of the expression. This method is only available 
	 * for expressions of type double. After the instance has been solved, the 
	 * value of the expression can still be modified. If the expression is a 
	 * variable, the parent expressions are automatically updated.
	 * @param value the value to set 
	 */
	public void setValue(double value) {
		model.ls.checkEnv();
		// setValue(double) and setDoubleValue call the same native setter.
		ixtedex.IxteDexJNI.expr_set_double_value(model.ls.bsolver, exprId, value);
	}
	
	
    /**
	 * Set the integer value of the expression. This method is only available 
	 * for expressions of type integer. After the instance has been solved, the 
	 * value of the expression can still be modified. If the expression is a 
	 * variable, the parent expressions are automatically updated.
	 * @param value the value to set 
	 */
	public void setIntValue(long value) {
		model.ls.checkEnv();
		ixtedex.IxteDexJNI.expr_set_int_value(model.ls.bsolver, exprId, value);
	}
	

	/**
	 * Set the double value of the expression. This method is only available 
	 * for expressions of type double. After the instance has been solved, the 
	 * value of the expression can still be modified. If the expression is a 
	 * variable, the parent expressions are automatically updated. 
	 * @param value the value to set 
	 */
	public void setDoubleValue(double value) {
		model.ls.checkEnv();
		ixtedex.IxteDexJNI.expr_set_double_value(model.ls.bsolver, exprId, value);
	}

	
	/**
	 * Returns the value of the expression (integer-valued expression). This 
	 * method is only available if the expression is an integer expression 
	 * (e.g int, ==, and, or). If the state of the model contains no solution, 
	 * calling this method returns the undefined value.
	 * @return state of the expression
	 */
	public long getValue()
	{
		model.ls.checkEnv();
		// getValue and getIntValue call the same native getter.
		return ixtedex.IxteDexJNI.expr_get_int_value(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns the value of the expression (integer-valued expression). This
	 * method is only available if the expression is an integer expression
	 * (e.g int, ==, and, or). If the state of the model contains no solution,
	 * calling this method returns the undefined value.
	 * 
	 * @return state of the expression
	 */
	public long getIntValue() {
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_get_int_value(model.ls.bsolver, exprId);
	}

	/**
	 * Returns the value of the expression (double-valued expression). This 
	 * method is only available if the expression is a double expression. 
	 * If the state of the model contains no solution, 
	 * calling this method returns the undefined value.
	 * @return state of the expression
	 */
	public double getDoubleValue()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_get_double_value(model.ls.bsolver, exprId);
	}
	
	/**
	 *  Returns the value of the expression (collection-valued expression). 
	 *  This method is only available if the expression is a collection expression 
	 *  (e.g list, set). If the state of the model contains no solution, 
	 *  calling this method returns the undefined value.
	 *  @return state of the expression
	 */
	public LSCollection getCollectionValue()
	{
		model.ls.checkEnv();
		// Only the model and this expression's index are passed; the collection is reached through
		// that index.
		return new LSCollection(model, exprId);
	}
		
	/**
	 * Tells whether the expression is violated or not in the current instantiation. 
	 * An expression is violated if one of its operand is undefined, or one of its 
	 * value does not meet its requirement (e.g. operand of && not all true). 
	 * <br/>
	 * <b>Remarks:</b> Violation is computed for all expressions in a solution, and 
	 * so can be arbitrary. This method must be called only for constraints and 
	 * exceptionally for objectives. Non-violation of operand(s) can have particular 
	 * meanings for some operators. For example, with the if-then-else operator 
	 * (if condition to_do else to_do), the else is violated if condition can be 
	 * evaluated i.e operand is not violated.
	 * @return whether the expression is violated
	 */
	public boolean isViolated()
	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_violated(model.ls.bsolver, exprId);
	}
	
	/**
	 * Sets the name of the expression. <br/>
	 * This name is only used for verbose purpose. For LSExpression belonging to
	 * the IxteDex Model, this name appears in IxteDex save and verbose
	 * mode. <b>Example:</b> the name for int x = model.createInt(); is x.<br/>
	 * 
	 * In case of expression returned by operators, the name is not automatically 
	 * deduced from the decision name and is thus not created automatically. <br/>
	 * 
	 * <b>Example:</b> The name of LSExpression expr = !(x+y<=5) is empty.
	 * @param name the name to set
	 */
	public void setName(String name) {
		model.ls.checkEnv();
		// The name goes to native code inside a StringBuilder. A null name throws
		// NullPointerException at this line.
		ixtedex.IxteDexJNI.expr_set_name(model.ls.bsolver, exprId, new StringBuilder(name));
	}

	/**
	 * Returns true if the expression has a name, false otherwise.
	 * @return whether the expression is named
	 */
	public boolean isNamed() {
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.expr_is_named(model.ls.bsolver, exprId);
	}

	/**
	 * Returns the name of the expression.
	 * @return the name 
	 */
	public String getName() {
		model.ls.checkEnv();
		// Output buffer: the native call writes the name into it, and its contents are returned
		// afterwards.
		StringBuilder returnCppString = new StringBuilder();
		ixtedex.IxteDexJNI.expr_get_name(model.ls.bsolver, exprId, returnCppString);
		return returnCppString.toString();
	}
	
	/**
	 * Returns a textual representation of the expression. <br/>
	 * <b>Example:</b> For the expression z = x + y such that x and y are 
	 * integer LSExpression, z.toString() returns (helper) z == x + y
	 * @return string of the expression
	 * @see #getName()
	 */
	public String toString() {
		model.ls.checkEnv();
		StringBuilder returnCppString = new StringBuilder();
		// Same output-buffer pattern as getName.
		IxteDexJNI.expr_to_string(model.ls.bsolver, exprId, returnCppString);
		return returnCppString.toString();
	}
	
	/**
	 * Returns a verbose of the expression. This debugging method returns 
	 * information about the expression.
	 * @return string of the verbose of the expression
	 */
	public String getInfo() {
		model.ls.checkEnv();
		StringBuilder returnCppString = new StringBuilder();
		// Same output-buffer pattern as getName.
		ixtedex.IxteDexJNI.expr_info(model.ls.bsolver, exprId, returnCppString);
		return returnCppString.toString();
	}
	
	@Override
	public int hashCode(){
		// Combines the model hash and the index. For example, with a model hash of 0 and index 5:
		// 47 * 141 + 5 = 6632. It uses the same two fields as equals, so equal wrappers hash
		// alike.
		return 47 * (47*3 + ((model != null) ? model.hashCode() : 0)) + exprId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) 
			return false;

		if (!(obj instanceof LSExpression))
			return false;
		
		// The model is compared with equals and the index with ==. Wrappers built separately for
		// one native expression are therefore equal.
		return ((LSExpression)obj).model.equals(model)  && ((LSExpression)obj).exprId == exprId;
	}
}
