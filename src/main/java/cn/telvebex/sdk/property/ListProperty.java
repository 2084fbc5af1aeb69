/*
 * Declares get and set accessors for a List-valued entity field. It also keeps the class given for
 * its elements, which getElementType returns.
 */
package cn.telvebex.sdk.property;

import java.util.List;

import cn.telvebex.sdk.entity.Entity;

public abstract class ListProperty extends Property {

	private Class elementType;
	
	public ListProperty(Class clz) {
		elementType = clz;
	}
	
	public Class getElementType() {
		return elementType;
	}
	
	public abstract void setList(Entity schema, List value);
	
	public abstract List getList(Entity schema);
	
}
