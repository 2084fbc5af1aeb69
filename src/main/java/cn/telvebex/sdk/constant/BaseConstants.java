package cn.telvebex.sdk.constant;

/**
 * The base of the constants classes.
 */
public class BaseConstants {
}
