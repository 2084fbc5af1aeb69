/*
 * Holds a response's charge-point list and builds the EntitySchema the entity framework uses to
 * create one and read or write that list under the "consumercodelist" key. The list property
 * records ConsumerCodeInfo as its element type, and its accessors share the one field with the
 * getter and setter.
 */
package cn.telvebex.gamebilling.chargepoint;

import cn.telvebex.gamebilling.order.ConsumerCodeInfo;
import cn.telvebex.sdk.entity.Entity;
import cn.telvebex.sdk.entity.EntitySchema;
import cn.telvebex.sdk.property.ListProperty;
import cn.telvebex.sdk.response.BaseResponse;

import java.util.List;

public class ChargePointList extends BaseResponse {

	/**
	 * Raw List whose entries are meant to be ConsumerCodeInfo. The setter stores the given
	 * reference without copying it, so later changes the caller makes to that list show here.
	 */
	List chargePoints;
	
	public List getChargePoints() {
		return chargePoints;
	}
	
	public void setChargePoints(List chargePoints) {
		this.chargePoints = chargePoints;
	}
	
	public static EntitySchema createSchema() {
		// The same string is both the schema name and the list property key, and it equals
		// GameBillingConstants.CONSUMER_CODE_LIST_KEY. This code uses the literal, so the two must
		// be changed together.
		EntitySchema schema = new EntitySchema(ChargePointList.class, "consumercodelist") {
			public Entity createInstance() {
				return new ChargePointList();
			}
		};
		// The parameter named schema is really the entity instance, and it is cast to
		// ChargePointList. Passing any other entity type throws ClassCastException.
		schema.getProperties().put("consumercodelist", new ListProperty(ConsumerCodeInfo.class){
    		public void setList(Entity schema, List value) {
    			((ChargePointList) schema).chargePoints = value;
    		}
    		public List getList(Entity schema) {
    			return ((ChargePointList) schema).chargePoints;
    		}
    	});
		return schema;
	}
	
}
