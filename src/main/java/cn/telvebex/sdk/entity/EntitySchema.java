package cn.telvebex.sdk.entity;

import java.util.LinkedHashMap;

import cn.telvebex.sdk.property.Property;

/**
 * Maps one entity class to its XML element name and, per child element name, the property that
 * reads and writes it; properties keep the order in which they were put.
 */
public abstract class EntitySchema {

	private Class entityType;
	private String name;
	/**
	 * Keyed by child element name. Putting the same name again replaces the property but keeps its
	 * first position.
	 */
	private LinkedHashMap<String, Property> properties = new LinkedHashMap<String, Property>();

	public EntitySchema(Class clz, String name) {
		entityType = clz;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live map, so properties are added through it.
	 */
	public LinkedHashMap<String, Property> getProperties() {
		return properties;
	}

	public abstract Entity createInstance();

}
