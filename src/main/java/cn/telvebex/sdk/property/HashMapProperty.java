/*
 * Declares only the get and set accessors for a HashMap-valued entity field, with no parsing or
 * serialization of its own.
 */
package cn.telvebex.sdk.property;

import java.util.HashMap;

import cn.telvebex.sdk.entity.Entity;

public abstract class HashMapProperty extends Property {
	
	public abstract void setMap(Entity schema, HashMap map);
	
	public abstract HashMap getMap(Entity schema);

}
