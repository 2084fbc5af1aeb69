package cn.telvebex.sdk.response;

import cn.telvebex.sdk.entity.Entity;

/**
 * The base of every entity that a server response is parsed into.
 */
public abstract class BaseResponse extends Entity {
}
