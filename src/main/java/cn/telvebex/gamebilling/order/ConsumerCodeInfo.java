/*
 * Maps a charge point's code, name and price to and from the "consumercodeinfo" entity by
 * registering one StringProperty for each lowercase element key. The schema accessors and the bean
 * getters and setters work on the same three fields. The price stays text until getPriceInt
 * converts it.
 */
package cn.telvebex.gamebilling.order;

import cn.telvebex.sdk.entity.Entity;
import cn.telvebex.sdk.entity.EntitySchema;
import cn.telvebex.sdk.property.StringProperty;

/**
 * 计费点
 */
public class ConsumerCodeInfo extends Entity {
	
    String consumerCode;
    String consumerName;
    String price;
    
    public static EntitySchema createSchema() {
    	EntitySchema schema = new EntitySchema(ConsumerCodeInfo.class, "consumercodeinfo") {
			public Entity createInstance() {
				return new ConsumerCodeInfo();
			}
    	};
    	// The schema records these keys, not the Java field names, so renaming a field does not
    	// change the key and renaming a key does not change the field.
    	schema.getProperties().put("consumercode", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((ConsumerCodeInfo) schema).consumerCode = value;
    		}
    		public String getString(Entity schema) {
    			return ((ConsumerCodeInfo) schema).consumerCode;
    		}
    	});
    	schema.getProperties().put("consumername", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((ConsumerCodeInfo) schema).consumerName = value;
    		}
    		public String getString(Entity schema) {
    			return ((ConsumerCodeInfo) schema).consumerName;
    		}
    	});
    	schema.getProperties().put("price", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((ConsumerCodeInfo) schema).price = value;
    		}
    		public String getString(Entity schema) {
    			return ((ConsumerCodeInfo) schema).price;
    		}
    	});
    	return schema;
    }
    
    public void setConsumerCode(String code) {
        this.consumerCode = code;
    }

    public String getConsumerCode() {
        return consumerCode;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
    
    /**
     * Returns 0 whenever Integer.valueOf throws NumberFormatException, because the empty catch
     * leaves result at its starting value. That happens for a null price, non-integer text and
     * values beyond the int range. For example, "600" gives 600, while "6.00" and "3000000000"
     * both give 0. A result of 0 therefore cannot tell a zero price from one that could not be
     * read.
     */
    public int getPriceInt() {
        int result = 0;
        try {
            result = Integer.valueOf(price);
        } catch (NumberFormatException e) {
        }
        return result;
    }

}
