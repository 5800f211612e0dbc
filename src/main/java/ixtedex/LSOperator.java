package ixtedex;

/**
 * Enumerated type for describing the operators used for expression creations. Exceptions are:
 * <ul>
 * <li> LSOperator.Bool: only for boolean constant (true and false)
 * <li> LSOperator.Float: only for float constant
 * <li> LSOperator.Const: only for integer constant
 * <li> LSOperator.Scalar: it allows to transform an expression <tt>collection</tt> into <tt>integer or float</tt>
 * </ul>
 * 
 * Two operators are defined in the table below for every expression operator. OperType1 indicates the operator type and OperType2 indicates a more specific type.
 * <ul>
 * <li> If an expression operator operator has an OperType1 with Array type and an OperType2 with Boolean type, the objects which can build an array of booleans are:
 *   <ul>
 *     <li> an expression operator operator which returns an array of booleans and no operand
 *     <li> an expression operator operator which returns a float or an an integer
 *     <li> all comparison operators: ==, <=, >=, <, >,!=
 *     <li> expression operators with or without operand where:
 *       <ul>
 *       <li> the OperType1 is not Array
 *       <li> and it is possible to construct an array from OperType2
 *       </ul>
 *   </ul>
 * <li> Comparison operators operator (==,!=,>=,<=,>,<): the number of operands is greater than or equal to 2
 * <li> If an expression operator operator does not have an OperType1, it has no operand
 * <li> If an expression operator operator has the result "Array_??", this means that OperType1 is an array of OperType2
 * </ul>
 *
 * <table>
 * <th>LSOperator</th>
 * <th>Result</th>
 * <th>OperType1</th>
 * <th>OperType2</th>
 * <th>Com</th>
 * <th>Float</th>
 * <th>Modulo</th>
 * <tr><td>Bool</td>          <td>Boolean          <td>None              </td><td/>                      <td/><td>No</td><td/>             </tr>
 * <tr><td>Float</td>         <td>Float            <td>None              </td><td/>                      <td/><td>Yes</td><td/>            </tr>
 * <tr><td>Const</td>         <td>Int              <td>None              </td><td/>                      <td/><td>No</td><td/>             </tr>
 * <tr><td>Sum   </td>        <td>Float or Int     <td>Array_{Float,Int} </td><td>Float,Int,Array_Float      </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Sub   </td>        <td>Float or Int     <td>Float,Int         </td><td>Float,Int                  </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Prod  </td>        <td>Float,Int        <td>Float,Int         </td><td>Float,Int                  </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Max   </td>        <td>Float,Int        <td>Float, Int,Array_{Float,Int}</td><td>Float,Int,Array_{Float,Int}</td><td/><td>Yes,Yes,No</td><td/> </tr>
 * <tr><td>Min   </td>        <td>Float,Int        <td>Float,Int,Array_{Float,Int}</td><td>Float,Int,Array_{Float,Int}</td><td/><td>Yes,Yes,No</td><td/> </tr>
 * <tr><td>Eq,Neq</td>        <td>Boolean        </td><td>Float, Int, Array_Float</td><td>Boolean,Float,Int,Array_Float</td><td/><td>No,Yes,No</td><td/>   </tr>
 * <tr><td>Geq   </td>        <td>Boolean        </td><td>Float,Int         </td><td/>                      <td/><td>Yes</td><td/>            </tr>
 * <tr><td>Leq   </td>        <td>Boolean        </td><td>Float,Int         </td><td/>                      <td/><td>Yes</td><td/>            </tr>
 * <tr><td>Gt    </td>        <td>Boolean        </td><td>Float,Int         </td><td/>                      <td/><td>Yes</td><td/>            </tr>
 * <tr><td>Lt    </td>        <td>Boolean        </td><td>Float,Int         </td><td/>                      <td/><td>Yes</td><td/>            </tr>
 * <tr><td>Not   </td>        <td>Boolean        </td><td>Boolean           </td><td/>                   </td><td/><td>No</td><td/>             </tr>
 * <tr><td>And   </td>        <td>Boolean        </td><td>Boolean           </td><td/>                   </td><td/><td>No</td><td/>             </tr>
 * <tr><td>Or    </td>        <td>Boolean        </td><td>Boolean           </td><td/>                   </td><td/><td>No</td><td/>             </tr>
 * <tr><td>Xor   </td>        <td>Boolean        </td><td>Boolean, Int           </td><td/>              </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Abs,Ceil,Floor  </td>        <td>Float           </td><td>Float,Int           </td><td/>         </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Round           </td>        <td>Float,Int      </td><td>Float,Int        </td><td/>             </td><td/><td>Yes</td><td/>            </tr>
 * <tr><td>Dist  </td>        <td>Float,Int        </td><td>Float,Int          </td><td/>                 </td><td/><td>Yes</td><td/>                                </tr>
 * <tr><td>Div   </td>        <td>Float,Int        </td><td>Float,Int          </td><td/>                 </td><td/><td>Yes</td><td/>                                </tr>
 * <tr><td>Mod   </td>        <td>Int        </td><td>Int          </td><td/>                          </td><td/><td></td><td>Yes</td>                  </tr>
 * <tr><td>Array </td>        <td>Array_{Float,Int,Boolean}        </td><td/>                          <td/><td/><td>Yes,No</td><td/>            </tr>
 * <tr><td>At    </td>        <td>Float,Int,Boolean        </td><td>Array_{Float,Int,Boolean}</td> <td/><td/><td>No</td><td/>               </tr>
 * <tr><td>If</td>       <td>Boolean,Float,Int        </td><td>Float,Int,Array_{Float,Int},Boolean</td><td/><td/><td>Yes,Yes,No,No</td><td/>            </tr>
 * <tr><td>Sqrt       </td>        <td>Float           </td><td>Float,Int              </td><td/><td/><td>Yes</td><td/></tr>
 * <tr><td>Cos,Sin,Tan</td>        <td>Float           </td><td>Float,Int              </td><td/><td/><td>Yes</td><td/></tr>
 * <tr><td>Log,Exp</td>        <td>Float           </td><td>Float,Int              </td><td/><td/><td>Yes</td><td/></tr>
 * <tr><td>Pow    </td>        <td>Float           </td><td>Float,Int              </td><td/><td/><td>Yes</td><td/></tr>
 * <tr><td>Int       </td>    <td>Int          </td><td>Float,Int  </td><td/><td/><td>Yes</td><td/></tr>
 * <tr><td>Piecewise</td>    <td>Float,Int   </td><td>Float,Int</td><td/><td/><td>Yes</td><td/></tr>
 * </table>
 */
public enum LSOperator { 
	Bool,
	Float,
	Const,
	Sum,
	Sub,
	Prod,
	Max,
	Min,
	Eq,
	Neq,
	Geq,
	Leq,
	Gt,
	Lt,
	If,
	Not,
	And,
	Or,
	Xor,
	Abs,
	Dist,
	Div,
	Mod,
	Array,
	At,
	Scalar,
	Ceil,
	Floor,
	Round,
	Sqrt,
	Log,
	Exp,
	Pow,
	Cos,
	Sin,
	Tan,
	Int,
	Piecewise,
	List,
	Count,
	IndexOf,
	Partition,
	Disjoint
	}
