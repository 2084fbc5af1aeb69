package cn.telvebex.sdk.entity;

/**
 * The base of every entity that an EntitySchema maps to and from XML.
 */
public abstract class Entity {
}
