/*
 * Binds an enum field of an entity and keeps the enum class passed in. Only copy is implemented
 * here, so a concrete subclass must supply parsing, string conversion and serialization.
 */
package cn.telvebex.sdk.property;

import cn.telvebex.sdk.entity.Entity;

public abstract class EnumProperty extends PrimitiveProperty {

	Class enumType;

	public EnumProperty(Class clz) {
		enumType = clz;
	}

	public void copy(Entity schema, Entity value) {
		setEnum(schema, getEnum(value));
	}

	public abstract void setEnum(Entity schema, Enum value);
	
	public abstract Enum getEnum(Entity schema);
	
}
