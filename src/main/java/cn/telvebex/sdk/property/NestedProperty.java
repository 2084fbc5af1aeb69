/*
 * Declares accessors for a field that holds another entity, and keeps that entity's class, which
 * getType returns.
 */
package cn.telvebex.sdk.property;

import cn.telvebex.sdk.entity.Entity;

public abstract class NestedProperty extends Property {

	private Class type;
	
	public NestedProperty(Class clz) {
		type = clz;
	}

	public Class getType() {
		return type;
	}
	
	public abstract void setNested(Entity schema, Entity value);

	public abstract Entity getNested(Entity schema);

}
