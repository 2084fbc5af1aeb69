/*
 * Maps an order reply to the "resource" entity through seven string fields. Each field is
 * registered as a StringProperty under a hyphenated element key and also has a matching bean
 * getter and setter. Values parsed through the schema land in the same fields the getters read, so
 * either path sees what the other wrote. Nothing here converts or checks the values, and every
 * field stays null until something sets it.
 */
package cn.telvebex.gamebilling.order;

import cn.telvebex.sdk.entity.Entity;
import cn.telvebex.sdk.entity.EntitySchema;
import cn.telvebex.sdk.property.StringProperty;

/**
 * 下单返回结果
 */
public class OrderInfo extends Entity {
	
    /**
     * Every field starts out null, and StringProperty.serialize writes no text for a null field.
     */
    String buyUrl;
    String buySms;
    String smsCode;
    String smsCheckString;
    String tbCid;
    String tbChid;
    String tbCpid;

    public static EntitySchema createSchema() {
    	// The schema name "resource" differs from the class name. createInstance returns a blank
    	// OrderInfo for the framework to fill.
    	EntitySchema schema = new EntitySchema(OrderInfo.class, "resource") {
			public Entity createInstance() {
				return new OrderInfo();
			}
    	};
    	schema.getProperties().put("usr-buy-url", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).buyUrl = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).buyUrl;
    		}
    	});
    	schema.getProperties().put("usr-buy-sms", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).buySms = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).buySms;
    		}
    	});
    	// This is the one key of the seven that has no "usr-" prefix, so searching for that prefix
    	// will miss it.
    	schema.getProperties().put("sms-check-string", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).smsCheckString = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).smsCheckString;
    		}
    	});
    	// The smsCode field is bound to "usr-buy-smscode". The key is not derived from the field's
    	// name, so the mapping has to be read here.
    	schema.getProperties().put("usr-buy-smscode", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).smsCode = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).smsCode;
    		}
    	});
    	// The three "usr-tb-" keys feed tbCid, tbChid and tbCpid in that order. A swapped cast or
    	// field in any accessor would still compile but would mix the values up silently.
    	schema.getProperties().put("usr-tb-cid", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).tbCid = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).tbCid;
    		}
    	});
    	schema.getProperties().put("usr-tb-chid", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).tbChid = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).tbChid;
    		}
    	});
    	schema.getProperties().put("usr-tb-cpid", new StringProperty(){
    		public void setString(Entity schema, String value) {
    			((OrderInfo) schema).tbCpid = value;
    		}
    		public String getString(Entity schema) {
    			return ((OrderInfo) schema).tbCpid;
    		}
    	});
    	return schema;
    }
    
    /**
     * The setters store whatever they are given, null included, without trimming or validating it.
     */
    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuySms(String buySms) {
        this.buySms = buySms;
    }

    public String getBuySms() {
        return buySms;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCheckString(String smsCheckString) {
        this.smsCheckString = smsCheckString;
    }

    public String getSmsCheckString() {
        return smsCheckString;
    }

    public void setTbCid(String tbCid) {
        this.tbCid = tbCid;
    }

    public String getTbCid() {
        return tbCid;
    }

    public void setTbChid(String tbChid) {
        this.tbChid = tbChid;
    }

    public String getTbChid() {
        return tbChid;
    }

    public void setTbCpid(String tbCpid) {
        this.tbCpid = tbCpid;
    }

    public String getTbCpid() {
        return tbCpid;
    }
}
