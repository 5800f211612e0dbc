package ixtedex;

import java.util.Iterator;

/**
 * Class for storing a collection of integers
 */
public class LSCollection implements Iterable<Long>{
	final LSModel model;
	final int exprId;

	LSCollection(LSModel model, int exprId)
	{
		ixtedex.IxteDexJNI.check_not_running(model.ls.bsolver);
		ixtedex.IxteDexJNI.expr_check_index(model.ls.bsolver, exprId);
		this.model = model;
		this.exprId = exprId;
	}
	
	
	//--------------------------------------------
	//getters
	/**
	 * Returns the index of the expression. This method is for advanced use only.
	 * @return the index
	 */
	public int getIndex() {
		model.ls.checkEnv();
		return exprId;
	}
	
	
	//--------------------------------------------
	//methods
	
	/**
	* Append an element to the collection.<br/>
	* <b>Example</b>
	* <pre>{@code
	* LSCollection c = model.createSet();
	* c.add(21);
	* }</pre>
	* @param value the element to append to the collection
	*/
	public void add(long value) {
		model.ls.checkEnv();
		IxteDexJNI.collection_add(model.ls.bsolver, exprId, value);
	}
		
	/**
	* Removes all elements from the collection.<br/>
	* <b>Example</b>
	* <pre>{@code
	* LSCollection c = model.createSet();
	* c.clear();
	* }</pre>
	*/
	public void clear() {
		model.ls.checkEnv();
		IxteDexJNI.collection_clear(model.ls.bsolver, exprId);
	}
	
	/**
	 * Gives the number of values in the collection.
	 * @return the size of the collection
	 */
	public long count() {
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.collection_count(model.ls.bsolver, exprId);
	}
	
	/**
	 * Returns an element in the collection of integers.
	 * @param i the index of element to retrieve
	 * @return the element
	 */
	public long get(int i)	{
		model.ls.checkEnv();
		return ixtedex.IxteDexJNI.collection_get(model.ls.bsolver, exprId, i);
	}

	/**
	 * Returns a textual representation of the collection expression. <br/>
	 * <b>Example:</b> {5, 9, 8, 3};
	 * @return string of the expression
	 * @see ixtedex.LSExpression#toString()
	 */
	public String toString() {
		model.ls.checkEnv();
		StringBuilder returnCppString = new StringBuilder();
		IxteDexJNI.collection_to_string(model.ls.bsolver, exprId, returnCppString);
		return returnCppString.toString();
	}

	
	@Override
	public int hashCode(){
		return 47 * (47*3 + ((model != null) ? model.hashCode() : 0)) + exprId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) 
			return false;

		if (!(obj instanceof LSCollection))
			return false;
		
		return ((LSCollection)obj).model.equals(model)  && ((LSCollection)obj).exprId == exprId;
	}

	public Iterator<Long> iterator() {
		return new Iterator<Long>() {
		    int idx = 0;
		    
		    @Override
		    public boolean hasNext() {
		      return idx < LSCollection.this.count();
		    }
		    @Override
		    public Long next() {
		      Long g = LSCollection.this.get(idx);
		      idx++;
		      return g;
		    }
			@Override
		    public void remove() {
		      throw new UnsupportedOperationException();
		    }
		};
	}

}
