package ixtedex;

import java.util.Arrays;

/// This class represents the modeling part of a IxteDex instance.
///
public class LSModel
{
	/**
	 * All native calls go through ls.bsolver. This handle, not the IxteDex reference, decides
	 * which instance an expression belongs to.
	 */
	final IxteDex ls;

	LSModel(IxteDex _ls)
	{
        // Building a model is refused while the solver is running. The check comes before the
        // field is set, and it dereferences _ls, so a null IxteDex fails here and ls is never null
        // afterwards.
        IxteDexJNI.check_not_running(_ls.bsolver);
		ls = _ls;
	}

	void checkCompat(LSExpression expr) 
	{
		// Instances are compared by their native solver handle, not by Java reference. A null
		// expression passes this check, so each caller must handle null itself.
		if (expr != null && ls.bsolver != expr.model.ls.bsolver)
			throw new LSException(LSErrorCode.Api.ordinal(), "IxteDex", 0,
				"checkCompatLS", "The given element does not belong to the same IxteDex instance");
	}

	/******************************************************************/
	/**************************** Model expressions *******************/
	/******************************************************************/

	/// Gets the IxteDex instance used to construct this object.
	///
	public IxteDex getIxteDex() { 
		return ls;
	}

	/// Creates a constant expression.
	///
	public LSExpression createConstant(long value)
	{
		// Every public entry point checks the environment before any native call. Wrappers that
		// delegate to createExpression get this check there.
		ls.checkEnv();
		return new LSExpression(this, IxteDexJNI.create_int_constant(ls.bsolver, value));
	}

	/// Creates a constant expression.
	///
	public LSExpression createConstant(double value)
	{
		ls.checkEnv();
		return new LSExpression(this, IxteDexJNI.create_double_constant(ls.bsolver, value));
	}
    
	/// Creates an expression from an operator without operands.
	///
	public LSExpression createExpression(LSOperator op)
	{
		ls.checkEnv();
		// The native operator is chosen by the enum's ordinal, so the order of LSOperator
		// constants must match the native numbering. Reordering or inserting constants silently
		// changes which operator is built.
		return new LSExpression(this, IxteDexJNI.create_expression(ls.bsolver, op.ordinal()));
	}

	/// Creates an expression from an operator with 1 operand.
	///
	public LSExpression createExpression(LSOperator op, LSExpression operand0)
	{
		ls.checkEnv();
		checkCompat(operand0);
		// Every overload checks its operands before creating the native expression, so a foreign
		// operand throws before anything is built. A null operand passes checkCompat and only
		// fails with NullPointerException when its exprId is read, which is after the expression
		// was created.
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		// Operands are attached in call order, and that order is the operand order the native
		// expression sees. All two- and three-operand overloads keep the left, middle, right
		// sequence of their parameters.
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand0.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 operand of type long.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		// The single operand is a freshly created integer constant expression. Every call adds a
		// new constant to the model, even for a value used before.
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 operand of type double.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		// A double constant goes through create_double_constant, so sum(2.0) and sum(2) build
		// constants of different native type.
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 2 operands.
	///
	public LSExpression createExpression(LSOperator op, LSExpression operand0, LSExpression operand1)
	{
		ls.checkEnv();
		checkCompat(operand0);
		checkCompat(operand1);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand0.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand1.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with two long operands.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with first operand long and second operand an LSExpression.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with first operand an LSExpression and second operand long.
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with two double operands.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with first operand double and second operand an LSExpression.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from a binary operator with first operand an LSExpression and second operand double.
	///  
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 3 operands.
	///
	public LSExpression createExpression(LSOperator op, LSExpression operand0, LSExpression operand1, LSExpression operand2)
	{
		ls.checkEnv();
		checkCompat(operand0);
		checkCompat(operand1);
		checkCompat(operand2);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand0.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand1.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand2.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 3 long operands.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, long constantMiddleHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 2 long operands and one LSExpression operand.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, long constantMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 long operand, one LSExpression operand and one long operand.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, LSExpression operandMiddleHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandMiddleHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 long operand and two LSExpression operands.
	///
	public LSExpression createExpression(LSOperator op, long constantLeftHandSide, LSExpression operandMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandMiddleHandSide);
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 LSExpression operand and two long operands
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, long constantMiddleHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 2 LSExpression operand and one long operand
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, LSExpression operandMiddleHandSide, long constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		checkCompat(operandMiddleHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 3 double operands.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, double constantMiddleHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 2 double operands and one LSExpression operand.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, double constantMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 double operand, one LSExpression operand and one double operand.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, LSExpression operandMiddleHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandMiddleHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 double operand and two LSExpression operands.
	///
	public LSExpression createExpression(LSOperator op, double constantLeftHandSide, LSExpression operandMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandMiddleHandSide);
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantLeftHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 LSExpression operand and two double operands
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, double constantMiddleHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 LSExpression operand, one double operand and one LSExpression operand
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, double constantMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 1 LSExpression operand, one long operand and one LSExpression operand
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, long constantMiddleHandSide, LSExpression operandRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		checkCompat(operandRightHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, constantMiddleHandSide));
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandRightHandSide.exprId);
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with 2 LSExpression operand and one double operand
	///
	public LSExpression createExpression(LSOperator op, LSExpression operandLeftHandSide, LSExpression operandMiddleHandSide, double constantRightHandSide)
	{
		ls.checkEnv();
		checkCompat(operandLeftHandSide);
		checkCompat(operandMiddleHandSide);
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandLeftHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, operandMiddleHandSide.exprId);
		IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, constantRightHandSide));
		return new LSExpression(this, expr);
	}
	
	/// Creates an expression from an operator with a variable number of operands
	///
	public LSExpression createExpression(LSOperator op, Iterable<LSExpression> operands) 
	{
		// Each operand is checked only when the loop reaches it, after the native expression
		// already exists. An operand from another instance throws once the earlier operands have
		// been attached, and a null element fails with NullPointerException at the same point.
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		for (LSExpression operand : operands)
		{
			checkCompat(operand);
			IxteDexJNI.expr_add_operand(ls.bsolver, expr, operand.exprId);
		}
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with constant operands
	///
	public LSExpression createExpression(LSOperator op, long[] operands) {
		// Each element becomes its own integer constant operand, in array order. An empty array
		// yields an expression with no operands, and a null array throws after the expression was
		// created.
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		for (long operand : operands)
		{
			IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_int_constant(ls.bsolver, operand));
		}
		return new LSExpression(this, expr);
	}

	/// Creates an expression from an operator with constant operands
	///
	public LSExpression createExpression(LSOperator op, double[] operands)
	{
		ls.checkEnv();
		int expr = IxteDexJNI.create_expression(ls.bsolver, op.ordinal());
		// Same as the long[] overload but with double constants. The element type, not the values,
		// decides the constant type, so {1.0, 2.0} builds double constants.
		for (double operand : operands)
		{
			IxteDexJNI.expr_add_operand(ls.bsolver, expr, IxteDexJNI.create_double_constant(ls.bsolver, operand));
		}
		return new LSExpression(this, expr);
	}

	/// Creates a boolean decision variable.
	/// 
	public LSExpression boolVar()
	{
		// A boolean variable is the Bool operator with no operands.
		return createExpression(LSOperator.Bool);
	}

	/// Creates a floating point decision variable.
	/// 
	public LSExpression floatVar(double lb, double ub)	
	{
		// The bounds become two double constant operands, lower first. For example, floatVar(0,
		// 10) builds Float(0.0, 10.0).
		return createExpression(LSOperator.Float, lb, ub);
	}

	/// Creates an integer decision variable.
	/// 
	public LSExpression intVar(long lb, long ub)
	{
		// The bounds become two integer constant operands, lower first.
		return createExpression(LSOperator.Int, lb, ub);
	}

	/// Creates an expression with the 'Sum' operator without operand. 
	/// Operands may be added later using LSExpression.addOperand() 
	/// 
	public LSExpression sum()
	{
		return createExpression(LSOperator.Sum);
	}

	/// Creates a 'Sum' expression of 1 long operand.
	///			
	public LSExpression sum(long operand0)			
	{
		return createExpression(LSOperator.Sum, operand0);
	}
	
	/// Creates a 'Sum' expression of 1 double operand.
	///			
	public LSExpression sum(double operand0)			
	{
		return createExpression(LSOperator.Sum, operand0);
	}

	/// Creates a 'Sum' expression of 2 operands.
	/// 
	public LSExpression sum(LSExpression operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Sum, operand0, operand1);
	}

	/// Creates a 'Sum' expression from an enumerable of operands.
	/// 
	public LSExpression sum(Iterable<LSExpression> operands) 
	{
		return createExpression(LSOperator.Sum, operands);
	}

	/// Creates a 'Sum' expression from a variable number of operands.
	/// 
	public LSExpression sum(LSExpression... operands) 
	{
		// The varargs array is wrapped without copying. Calling sum() with no arguments resolves
		// to the no-operand overload, not to this one.
		return createExpression(LSOperator.Sum, Arrays.asList(operands));
	}

	/// Creates a 'Sum' expression of 2 operands, one long and one expression.
	/// 
	public LSExpression sum(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Sum, operand0, operand1);
	}

	/// Creates a 'Sum' expression of 2 operands, one expression and one long.
	/// 
	public LSExpression sum(LSExpression operand0, long operand1)
	{
		return createExpression(LSOperator.Sum, operand0, operand1);
	}

	/// Creates a 'Sum' expression of 2 operands, one double and one expression.
	/// 
	public LSExpression sum(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Sum, operand0, operand1);
	}

	/// Creates a 'Sum' expression of 2 operands, one expression and one double.
	/// 
	public LSExpression sum(LSExpression operand0, double operand1)
	{
		return createExpression(LSOperator.Sum, operand0, operand1);
	}
	
	/// Creates a difference between two expressions.
	/// 
	public LSExpression sub(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Sub, operand0, operand1);
	}

	/// Creates a difference between a long and an expression.
	/// 
	public LSExpression sub(long operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Sub, operand0, operand1);
	}

	/// Creates a difference between an expression and a long.
	/// 		
	public LSExpression sub(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Sub, operand0, operand1);
	}

	/// Creates a difference between a double and an expression.
	/// 
	public LSExpression sub(double operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Sub, operand0, operand1);
	}

	/// Creates a difference between an expression and a double.
	/// 			
	public LSExpression sub(LSExpression operand0, double operand1)		
	{
		return createExpression(LSOperator.Sub, operand0, operand1);
	}
		
	/// Creates an expression with the multiplication operator without operand. 
	/// Operands may be then added later using LSExpression.addOperand()
	/// 
	public LSExpression prod()
	{
		return createExpression(LSOperator.Prod);
	}

	/// Creates a multiplication expression of 1 long operand.
	///			
	public LSExpression prod(long operand0)			
	{
		return createExpression(LSOperator.Prod, operand0);
	}

	/// Creates a multiplication expression of 1 double operand.
	///			
	public LSExpression prod(double operand0)			
	{
		return createExpression(LSOperator.Prod, operand0);
	}

	/// Creates a multiplication of 2 operands.
	/// 
	public LSExpression prod(LSExpression operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Prod, operand0, operand1);
	}
	
	/// Creates a multiplication expression from a variable number of operands.
	/// 
	public LSExpression prod(LSExpression... exprs) {
		return createExpression(LSOperator.Prod, Arrays.asList(exprs));
	}
	
	/// Creates a multiplication expression from an enumerable of operands.
	/// 
	public LSExpression prod(Iterable<LSExpression> exprs)
	{
		return createExpression(LSOperator.Prod, exprs);
	}

	/// Creates a multiplication between an expression and a long.
	/// 		
	public LSExpression prod(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Prod, operand0, operand1);
	}

	/// Creates a multiplication between a long and an expression.
	/// 
	public LSExpression prod(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Prod, operand0, operand1);
	}
		
	/// Creates a multiplication between an expression and a double.
	/// 			
	public LSExpression prod(LSExpression operand0, double operand1)		
	{
		return createExpression(LSOperator.Prod, operand0, operand1);
	}

	/// Creates a multiplication between a double and an expression.
	/// 
	public LSExpression prod(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Prod, operand0, operand1);
	}

	/// Creates an expression with the maximum operator without operand. 
	/// Operands may be added later using LSExpression.addOperand()
	/// 		
	public LSExpression max()			
	{
		return createExpression(LSOperator.Max);
	}

	/// Creates a maximum expression of 1 long operand.
	///			
	public LSExpression max(long operand0)			
	{
		return createExpression(LSOperator.Max, operand0);
	}

	/// Creates a maximum expression of 1 double operand.
	///			
	public LSExpression max(double operand0)			
	{
		return createExpression(LSOperator.Max, operand0);
	}

	/// Creates an expression which is the maximum of two operands.
	/// 			
	public LSExpression max(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Max, operand0, operand1);
	}

	/// Creates an expression whose value is the maximum of the expressions from an enumerable.
	/// 		
	public LSExpression max(Iterable<LSExpression> exprs)
	{
		return createExpression(LSOperator.Max, exprs);
	}

	/// Creates an expression whose value is the maximum of the operands.
	/// 		
	public LSExpression max(LSExpression... exprs)
	{
		return createExpression(LSOperator.Max, Arrays.asList(exprs));
	}

	/// Creates an expression whose value is the maximum between an expression and a long.
	/// 		
	public LSExpression max(LSExpression operand0, long operand1)			
	{
		return createExpression(LSOperator.Max, operand0, operand1);
	}

	/// Creates an expression whose value is the maximum between a long and an expression.
	///
	public LSExpression max(long operand0, LSExpression operand1)			
	{
		return createExpression(LSOperator.Max, operand0, operand1);
	}

	/// Creates an expression whose value is the maximum between an expression and a double.
	/// 		
	public LSExpression max(LSExpression operand0, double operand1)			
	{
		return createExpression(LSOperator.Max, operand0, operand1);
	}
		
	/// Creates an expression whose value is the maximum between a double and an expression.
	///
	public LSExpression max(double operand0, LSExpression operand1)			
	{
		return createExpression(LSOperator.Max, operand0, operand1);
	}
		
	/// Creates an expression with the minimum operator without operand. 
	/// Operands may be added later using LSExpression.addOperand()
	/// 			
	public LSExpression min()			
	{
		return createExpression(LSOperator.Min);
	}


	/// Creates a minimum expression of 1 long operand.
	/// 		
	public LSExpression min(long operand0)			
	{
		return createExpression(LSOperator.Min, operand0);
	}

	/// Creates a minimum expression of 1 double operand.
	/// 		
	public LSExpression min(double operand0)			
	{
		return createExpression(LSOperator.Min, operand0);
	}

	/// Creates an expression which is the minimum of two operands.
	public LSExpression min(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Min, operand0, operand1);
	}

	/// Creates an expression which is the minimum of the operands.
	/// 			
	public LSExpression min(LSExpression... exprs)
	{
		return createExpression(LSOperator.Min, Arrays.asList(exprs));
	}

	/// Creates an expression whose value is the minimum of the expressions from an enumerable.
	/// 		
	public LSExpression min(Iterable<LSExpression> exprs)
	{
		return createExpression(LSOperator.Min, exprs);
	}
		
	/// Creates an expression whose value is the minimum between an expression and a long.
	/// 		
	public LSExpression min(LSExpression operand0, long operand1)			
	{
		return createExpression(LSOperator.Min, operand0, operand1);
	}

	/// Creates an expression whose value is the minimum between a long and an expression.
	/// 
	public LSExpression min(long operand0, LSExpression operand1)			
	{
		return createExpression(LSOperator.Min, operand0, operand1);
	}
		
	/// Creates an expression whose value is the minimum between an expression and a double.
	/// 		
	public LSExpression min(LSExpression operand0, double operand1)			
	{
		return createExpression(LSOperator.Min, operand0, operand1);
	}

	/// Creates an expression whose value is the minimum between a double and an expression.
	/// 
	public LSExpression min(double operand0, LSExpression operand1)			
	{
		return createExpression(LSOperator.Min, operand0, operand1);
	}

	/// Creates an equality constraint between two expressions.
	/// 			
	public LSExpression eq(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Eq, operand0, operand1);
	}

	/// Creates an equality constraint between an expression and a long.
	/// 		
	public LSExpression eq(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Eq, operand0, operand1);
	}

	/// Creates an equality constraint between a long and an expression.
	///
	public LSExpression eq(long operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Eq, operand0, operand1);
	}

	/// Creates an equality constraint between an expression and a double.
	/// 			
	public LSExpression eq(LSExpression operand0, double operand1)	
	{
		return createExpression(LSOperator.Eq, operand0, operand1);
	}

	/// Creates an equality constraint between a double and an expression.
	public LSExpression eq(double operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Eq, operand0, operand1);
	}
		
	/// Creates a not-equal constraint between two expressions.
	/// 	
	public LSExpression neq(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Neq, operand0, operand1);
	}

	/// Creates a not-equal constraint between an expression and a long.
	/// 	
	public LSExpression neq(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Neq, operand0, operand1);
	}

	/// Creates a not-equal constraint between a long and an expression.
	public LSExpression neq(long operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Neq, operand0, operand1);
	}
		
	/// Creates a not-equal constraint between an expression and a double.
	/// 	
	public LSExpression neq(LSExpression operand0, double operand1)		
	{
		return createExpression(LSOperator.Neq, operand0, operand1);
	}
		
	/// Creates a not-equal constraint between a double and an expression.
	public LSExpression neq(double operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Neq, operand0, operand1);
	}

	/// Creates an expression 'greater or equal than'.
	/// 	
	public LSExpression geq(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Geq, operand0, operand1);
	}

	/// Creates an expression 'greater or equal than'.
	/// 	
	public LSExpression geq(LSExpression operand0, long operand1)	
	{
		return createExpression(LSOperator.Geq, operand0, operand1);
	}

	/// Creates an expression 'greater or equal than'.
	/// 	
	public LSExpression geq(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Geq, operand0, operand1);
	}
		
	/// Creates an expression 'greater or equal than'.
	/// 	
	public LSExpression geq(LSExpression operand0, double operand1)	
	{
		return createExpression(LSOperator.Geq, operand0, operand1);
	}

	/// Creates an expression 'greater or equal than'.
	/// 	
	public LSExpression geq(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Geq, operand0, operand1);
	}
		
	/// Creates an expression 'less or equal than'.
	/// 	
	public LSExpression leq(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Leq, operand0, operand1);
	}

	/// Creates an expression 'less or equal than'.
	/// 	
	public LSExpression leq(LSExpression operand0, long operand1)	
	{
		return createExpression(LSOperator.Leq, operand0, operand1);
	}
		
	/// Creates an expression 'less or equal than'.
	/// 	
	public LSExpression leq(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Leq, operand0, operand1);
	}

	/// Creates an expression 'less or equal than'.
	/// 	
	public LSExpression leq(LSExpression operand0, double operand1)
	{
		return createExpression(LSOperator.Leq, operand0, operand1);
	}
		
	/// Creates an expression 'less or equal than'.
	/// 	
	public LSExpression leq(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Leq, operand0, operand1);
	}
		
	/// Creates an expression 'greater than'.
	/// 	
	public LSExpression gt(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Gt, operand0, operand1);
	}

	/// Creates an expression 'greater than'.
	/// 	
	public LSExpression gt(LSExpression operand0, long operand1)	
	{
		return createExpression(LSOperator.Gt, operand0, operand1);
	}
		
	/// Creates an expression 'greater than'.
	/// 	
	public LSExpression gt(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Gt, operand0, operand1);
	}
		
	/// Creates an expression 'greater than'.
	/// 	
	public LSExpression gt(LSExpression operand0, double operand1)	
	{
		return createExpression(LSOperator.Gt, operand0, operand1);
	}
		
	/// Creates an expression 'greater than'.
	/// 	
	public LSExpression gt(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Gt, operand0, operand1);
	}
		
	/// Creates an expression 'less than'.
	/// 	
	public LSExpression lt(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Lt, operand0, operand1);
	}
		
	/// Creates an expression 'less than'.
	///	
	public LSExpression lt(LSExpression operand0, long operand1)	
	{
		return createExpression(LSOperator.Lt, operand0, operand1);
	}
		
	/// Creates an expression 'less than'.
	///	
	public LSExpression lt(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Lt, operand0, operand1);
	}
		
	/// Creates an expression 'less than'.
	///	
	public LSExpression lt(LSExpression operand0, double operand1)
	{
		return createExpression(LSOperator.Lt, operand0, operand1);
	}
		
	/// Creates an expression 'less than'.
	///	
	public LSExpression lt(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Lt, operand0, operand1);
	}

	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, LSExpression whenTrue, LSExpression whenFalse)	
	{
		// The predicate is always the first operand, followed by the true branch and then the
		// false branch.
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, LSExpression whenTrue, long whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, long whenTrue, LSExpression whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

	///	Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, long whenTrue, long whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, LSExpression whenTrue, double whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, double whenTrue, LSExpression whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

       
	/// Creates an 'If' expression ('If' operator).
	/// 			
	public LSExpression iif(LSExpression predicate, double whenTrue, double whenFalse)			
	{
		return createExpression(LSOperator.If, predicate, whenTrue, whenFalse);
	}

       
	/// Creates a 'Not' expression (boolean operator).
	/// 			
	public LSExpression not(LSExpression operand0)
	{
		return createExpression(LSOperator.Not, operand0);
	}
		
	/// Creates an expression with the 'And' operator without operand. 
	/// Operands may be then added later using LSExpression.addOperand()
	/// 			
	public LSExpression and()			
	{
		return createExpression(LSOperator.And);
	}

	/// Creates an 'And' expression (boolean operator).
	/// 			
	public LSExpression and(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.And, operand0, operand1);
	}

	/// Creates an 'And' expression (boolean operator) from an enumerable of operands.
	/// 			
	public LSExpression and(Iterable<LSExpression> operands)
	{
		return createExpression(LSOperator.And, operands);
	}

	/// Creates an 'And' expression (boolean operator) from a variable number of operands.
	/// 			
	public LSExpression and(LSExpression... operands)
	{
		return createExpression(LSOperator.And, Arrays.asList(operands));
	}

	/// Creates an expression with the 'Or' operator without operand. 
	/// Operands may be then added later using LSExpression.addOperand()
	/// 			
	public LSExpression or()			
	{
		return createExpression(LSOperator.Or);
	}

	/// Creates an 'Or' expression (boolean operator).
	/// 			
	public LSExpression or(LSExpression operand0, LSExpression operand1)		
	{
		return createExpression(LSOperator.Or, operand0, operand1);
	}

	/// Creates an 'Or' expression (boolean operator) from an enumerable of operands.
	/// 			
	public LSExpression or(Iterable<LSExpression> operands)
	{
		return createExpression(LSOperator.Or, operands);
	}

	/// Creates an 'Or' expression (boolean operator) from a variable number of operands.
	/// 			
	public LSExpression or(LSExpression... operands)
	{
		return createExpression(LSOperator.Or, Arrays.asList(operands));
	}

	/// Creates an expression with the 'Xor' operator without operand. 
	/// Operands may be then added later using LSExpression.addOperand()
	/// 			
	public LSExpression xor()			
	{
		return createExpression(LSOperator.Xor);
	}

	/// Creates a 'Xor' expression (boolean operator) from a variable number of operands.
	/// 			
	public LSExpression xor(LSExpression... operands) 
	{
		return createExpression(LSOperator.Xor, Arrays.asList(operands));
	}

	/// Creates a 'Xor' expression (boolean operator).
	/// 			
	public LSExpression xor(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Xor, operand0, operand1);
	}

	/// Creates a 'Xor' expression (boolean operator) from an enumerable of operands.
	/// 			
	public LSExpression xor(Iterable<LSExpression> operands)
	{
		return createExpression(LSOperator.Xor, operands);
	}

	/// Creates an 'Abs' expression (absolute value).
	/// 			
	public LSExpression abs(LSExpression operand0)
	{
		return createExpression(LSOperator.Abs, operand0);
	}
           
	/// Creates a 'Dist' expression.
	/// 			
	public LSExpression dist(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Dist, operand0, operand1);
	}

	/// Creates a 'Dist' expression.
	/// 			
	public LSExpression dist(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Dist, operand0, operand1);
	}

	/// Creates a 'Dist' expression.
	/// 			
	public LSExpression dist(long operand0, LSExpression operand1) 
	{
		return createExpression(LSOperator.Dist, operand0, operand1);
	}
             
	/// Creates a 'Dist' expression.
	/// 			
	public LSExpression dist(LSExpression operand0, double operand1)		
	{
		return createExpression(LSOperator.Dist, operand0, operand1);
	}

	/// Creates a 'Dist' expression.
	/// 			
	public LSExpression dist(double operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Dist, operand0, operand1);
	}
		
	/// Creates a 'Div' expression (division).
	/// 			
	public LSExpression div(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Div, operand0, operand1);
	}

	/// Creates a 'Div' expression (division).
	/// 			
	public LSExpression div(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Div, operand0, operand1);
	}
		
	/// Creates a 'Div' expression (division).
	/// 			
	public LSExpression div(long operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Div, operand0, operand1);
	}
		
	/// Creates a 'Div' expression (division).
	/// 			
	public LSExpression div(LSExpression operand0, double operand1)		
	{
		return createExpression(LSOperator.Div, operand0, operand1);
	}

	/// Creates a 'Div' expression (division).
	/// 			
	public LSExpression div(double operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Div, operand0, operand1);
	}

	/// Creates a 'Mod' expression (modulo).
	/// 			
	public LSExpression mod(LSExpression operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Mod, operand0, operand1);
	}

	/// Creates a 'Mod' expression (modulo).
	/// 			
	public LSExpression mod(LSExpression operand0, long operand1)		
	{
		return createExpression(LSOperator.Mod, operand0, operand1);
	}

	/// Creates a 'Mod' expression (modulo).
	/// 			
	public LSExpression mod(long operand0, LSExpression operand1)	
	{
		return createExpression(LSOperator.Mod, operand0, operand1);
	}

	/// Creates an 'Array' expression without operand.
	/// 			
	public LSExpression array()
	{
		return createExpression(LSOperator.Array);
	}

	/// Creates an 'Array' expression (i.e., a collection of different expressions) from an enumerable.
	/// 			
	public LSExpression array(Iterable<LSExpression> variables)		
	{
		return createExpression(LSOperator.Array, variables);
	}

	/// Creates an 'Array' expression of long constants.
	/// 			
	public LSExpression array(long[] variables)		
	{
		return createExpression(LSOperator.Array, variables);
	}

	/// Creates an 'Array' expression of double constants.
	/// 			
	public LSExpression array(double[] variables)		
	{
		return createExpression(LSOperator.Array, variables);
	}

	/// Creates an 'Array' expression (i.e., a collection of different expressions).
	/// 			
	public LSExpression array(LSExpression... variables)		
	{
		return createExpression(LSOperator.Array, Arrays.asList(variables));
	}
        
	/// Creates an 'At' expression (access in an array).
	/// 			
	public LSExpression at(LSExpression array, LSExpression... indices)
	{
		// The array is always the first operand. The indices follow in the given order, so at(a,
		// i, j) has operands a, i, j. With no indices the expression has the array as its only
		// operand.
		LSExpression result = createExpression(LSOperator.At, array);
		for (LSExpression index : indices)
			result.addOperand(index);
		return result;
	}
                				 
	/// Creates an 'At' expression (access in an array).
	/// 			
	public LSExpression at(LSExpression array, long idx)
	{
		// The long index becomes a new integer constant operand after the array.
		return createExpression(LSOperator.At, array, idx);
	}
		
	/// Creates a 'Scalar' expression (scalar product).
	/// 			
	public LSExpression scalar(LSExpression array, LSExpression array2)
	{
		return createExpression(LSOperator.Scalar, array, array2);
	}

	/// Creates a 'Ceil' expression.
	/// 			
	public LSExpression ceil(LSExpression operand0)
	{
		return createExpression(LSOperator.Ceil, operand0);
	}

	/// Creates a 'Floor' expression.
	/// 			
	public LSExpression floor(LSExpression operand0)
	{
		return createExpression(LSOperator.Floor, operand0);
	}

	/// Creates a 'Round' expression
	/// 			
	public LSExpression round(LSExpression operand0)
	{
		return createExpression(LSOperator.Round, operand0);
	}
	
	/// Creates a 'Sqrt' expression (square root).
	/// 			
	public LSExpression sqrt(LSExpression operand0)
	{
		return createExpression(LSOperator.Sqrt, operand0);
	}
		
	/// Creates a 'Log' expression.
	/// 			
	public LSExpression log(LSExpression operand0)
	{
		return createExpression(LSOperator.Log, operand0);
	}
		

	/// Creates a 'Exp' expression (exponential).
	/// 			
	public LSExpression exp(LSExpression operand0)
	{
		return createExpression(LSOperator.Exp, operand0);
	}

	/// Creates a 'Pow' expression (power).
	/// 			
	public LSExpression pow(LSExpression operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Pow, operand0, operand1);
	}

	/// Creates a 'Pow' expression (power).
	/// 			
	public LSExpression pow(LSExpression operand0, long operand1)
	{
		return createExpression(LSOperator.Pow, operand0, operand1);
	}

	/// Creates a 'Pow' expression (power).
	/// 			
	public LSExpression pow(long operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Pow, operand0, operand1);
	}

	/// Creates a 'Pow' expression (power).
	/// 			
	public LSExpression pow(LSExpression operand0, double operand1)
	{
		return createExpression(LSOperator.Pow, operand0, operand1);
	}

	/// Creates a 'Pow' expression (power).
	/// 			
	public LSExpression pow(double operand0, LSExpression operand1)
	{
		return createExpression(LSOperator.Pow, operand0, operand1);
	}

	/// Creates a 'Cos' expression (cosinus).
	/// 			
	public LSExpression cos(LSExpression operand0)
	{
		return createExpression(LSOperator.Cos, operand0);
	}

	/// Creates a 'Sin' expression (sinus).
	/// 			
	public LSExpression sin(LSExpression operand0)
	{
		return createExpression(LSOperator.Sin, operand0);
	}
		
	/// Creates a 'Tan' expression (tangent).
	/// 			
	public LSExpression tan(LSExpression operand0)
	{
		return createExpression(LSOperator.Tan, operand0);
	}

	/// Creates a 'Piecewise' expression.
	/// 			
	public LSExpression piecewise(LSExpression var, LSExpression index, LSExpression array)
	{
		// Operands are attached in parameter order: var, index, array.
		return createExpression(LSOperator.Piecewise, var, index, array);
	}

	/// Creates a 'List' expression(list decision variable).
	///			
	public LSExpression listVar(long n)
	{
		// n is passed as the list's single integer constant operand.
		return createExpression(LSOperator.List, n);
	}

	/// Creates an expression with 'Count' operator.
	/// 			
	public LSExpression count(LSExpression list)
	{
		return createExpression(LSOperator.Count, list);
	}

	/// Creates an expression with 'IndexOf' operator.
	/// 			
	public LSExpression indexOf(LSExpression list, long element)
	{
		return createExpression(LSOperator.IndexOf, list, element);
	}

	/// Creates an expression with 'IndexOf' operator.
	/// 			
	public LSExpression indexOf(LSExpression list, LSExpression element)
	{
		return createExpression(LSOperator.IndexOf, list, element);
	}

	/// Creates a 'partition' constraint.
	///			
	public LSExpression partition() 
	{
		return createExpression(LSOperator.Partition);
	}

	/// Creates a 'partition' constraint.
	///			
	public LSExpression partition(LSExpression... operands) 
	{
		return createExpression(LSOperator.Partition, Arrays.asList(operands));
	}

	/// Creates a 'disjoint' constraint.
	///			
	public LSExpression disjoint() 
	{
		return createExpression(LSOperator.Disjoint);
	}

	/// Creates a 'disjoint' constraint.
	///			
	public LSExpression disjoint(LSExpression... operands) 
	{
		return createExpression(LSOperator.Disjoint, Arrays.asList(operands));
	}

	/// Returns the number of expressions of the model.
	/// 
	public int getNbExpressions()
	{
		ls.checkEnv();
		return IxteDexJNI.nb_expressions(ls.bsolver);
	}

	/// Returns the expression at the given index.
	/// 
	public LSExpression getExpression(int index)
	{
		ls.checkEnv();
		// The index is wrapped as an expression id directly, with no native lookup and no range
		// check in this method.
		return new LSExpression(this, index);
	}

	/// Returns the expression with the given name.
	/// 
	public LSExpression getExpression(String name)
	{
		ls.checkEnv();
		// The name is handed to the native side as a StringBuilder.
		return new LSExpression(this, IxteDexJNI.get_expression_with_name(ls.bsolver, new StringBuilder(name)));
	}

	/// Returns the number of decision expressions.
	/// 		
	public int getNbDecisions()
	{
		ls.checkEnv();
		return IxteDexJNI.nb_decisions(ls.bsolver);
	}

	/// Returns the decision expression at the given index.
	/// 
	public LSExpression getDecision(int index)
	{
		ls.checkEnv();
		// Unlike getExpression(int), the decision index is resolved natively and the returned id
		// is wrapped.
		return new LSExpression(this, IxteDexJNI.get_decision(ls.bsolver, index));
	}

	/// Adds the given boolean expression as a constraint. 
	/// A null expression is passed to the solver as -1.
	/// 		
	public void addConstraint(LSExpression expr)
	{
		ls.checkEnv();
		checkCompat(expr);
		// A null constraint is not rejected here. It is passed to the solver as -1.
		IxteDexJNI.add_constraint(ls.bsolver, expr == null ? -1 : expr.exprId);
	}

	/// Adds a constraint to the model.
	/// 
	public void constraint(LSExpression expr)
	{
		// This is a synonym for addConstraint, including the mapping of null to -1.
		addConstraint(expr);
	}

	/// Removes the given boolean expression added as a constraint.
	/// 		
	public void removeConstraint(LSExpression expr) 
	{
		ls.checkEnv();
		checkCompat(expr);
		// Unlike addConstraint, a null expression is not mapped to -1. Reading exprId throws
		// NullPointerException before the native call.
		IxteDexJNI.remove_constraint_with_expr(ls.bsolver, expr.exprId);
	}

	/// Removes the constraint at the given index.
	/// 		
	public void removeConstraint(int constraintIndex) 
	{
		ls.checkEnv();
		// The index is forwarded unchecked. Its validity is decided natively.
		IxteDexJNI.remove_constraint(ls.bsolver, constraintIndex);
	}

	/// Returns the total number of model's constraints.
	/// 
	public int getNbConstraints() 
	{
		ls.checkEnv();
		return IxteDexJNI.nb_constraints(ls.bsolver);
	}

	/// Returns the constraint whose index is given.
	/// 		
	public LSExpression getConstraint(int constraintIndex) 
	{
		ls.checkEnv();
		return new LSExpression(this, IxteDexJNI.get_constraint(ls.bsolver, constraintIndex));
	}

	/// Adds an objective function with a specified direction to the model. 
	/// 
	public void addObjective(LSExpression expr, LSObjectiveDirection direction) 
	{
		ls.checkEnv();
		checkCompat(expr);
		// As with constraints, a null objective is sent as -1. The direction is sent by ordinal,
		// so LSObjectiveDirection's constant order must match the native codes.
		IxteDexJNI.add_objective(ls.bsolver, expr == null ? -1 : expr.exprId, direction.ordinal());
	}

	/// Optimization function. Synonym for LSModel.addObjective() with 'Minimize' direction.
	/// 
	public void minimize(LSExpression expr) 
	{
		// Same as addObjective with Minimize. A null expression is sent as -1.
		addObjective(expr, LSObjectiveDirection.Minimize);
	}

	/// Optimization function. Synonym for LSModel.addObjective() with 'Maximize' direction.
	/// 
	public void maximize(LSExpression expr)
	{
		// Same as addObjective with Maximize. A null expression is sent as -1.
		addObjective(expr, LSObjectiveDirection.Maximize);
	}

	/// Removes an objective at a given index in the objective list
	/// 		
	public void removeObjective (int index)
	{
		ls.checkEnv();
		IxteDexJNI.remove_objective(ls.bsolver, index);
	}

	/// Returns the number of objectives of the model.
	/// 
	public int getNbObjectives() 
	{
		ls.checkEnv();
		return IxteDexJNI.nb_objectives(ls.bsolver);
	}

	/// Returns the objective function at the given index in the objective list.
	/// 
	public LSExpression getObjective(int index) 
	{
		ls.checkEnv();
		return new LSExpression(this, IxteDexJNI.get_objective(ls.bsolver, index));
	}
	
	/// Returns the optimization direction of the objective at a given index.
	/// 		
	public LSObjectiveDirection getObjectiveDirection (int index)
	{
		ls.checkEnv();
		int idx = IxteDexJNI.get_objective_direction(ls.bsolver, index);
		// The native code is used as an index into LSObjectiveDirection.values(). A code outside
		// the enum's range throws ArrayIndexOutOfBoundsException.
		return LSObjectiveDirection.values()[idx];
	}
		
	/// Returns the number of total operands
	///
	public int getNbOperands() 
	{
		ls.checkEnv();
		return IxteDexJNI.nb_operands(ls.bsolver);
	}

	/// Closes the model.
	/// 		
	public void close() 
	{
		ls.checkEnv();
		// Closing and reopening are delegated entirely to the native model. This class keeps no
		// state of its own about it.
		IxteDexJNI.close(ls.bsolver);
	}

	/// Opens a closed model for modification.
	/// 		
	public void open() 
	{
		ls.checkEnv();
		IxteDexJNI.open(ls.bsolver);
	}

	/// Checks whether the model is closed.
	/// 		
	public boolean isClosed() 
	{
		ls.checkEnv();
		return IxteDexJNI.is_closed(ls.bsolver);
	}

	/// Returns the model in string format.
	/// 
	public String toString()
	{
		ls.checkEnv();
		StringBuilder output = new StringBuilder();
		// The native side fills the builder, and its content is returned as is.
		IxteDexJNI.model_to_string(ls.bsolver, output);
		return output.toString();
	}

	/// Hashcode from the \ref IxteDex object.
	/// 
	public int hashCode()
	{
		// The hash depends only on the IxteDex instance, matching equals. For example, if
		// ls.hashCode() is 5, the result is 7 * 13 + 5 = 96.
		int hash = 13;
		hash = 7 * hash + (ls != null ? ls.hashCode() : 0);
		return hash;
	}

	/// Returns true if obj is an LSModel whose \ref IxteDex is equal to this one's.
	/// 
	/// \param obj : another object
	/// \return returns true if both objects are equal
	/// 
	public boolean equals(Object obj)
	{
		// The instanceof test below would also reject null. This early return only makes the case
		// explicit.
		if (obj == null)
			return false;
		if (!(obj instanceof LSModel))
			return false;
		// Equality follows IxteDex.equals, while checkCompat compares solver handles. The two
		// tests are separate, and ls is non-null because the constructor dereferences it.
		return ((LSModel)obj).ls.equals(ls);
	}
}
