/*
 * Customer record passed around as a data object: the fields hold one customer's identity,
 * contacts, timestamps, status and location. fastjson maps id, name and links to and from the JSON
 * keys customerId, customerName and linkMans. Two nested enums turn integer codes into display
 * labels, and busiStatus stores a customerStatusType code. Each constructor fills only some fields
 * and leaves the rest null, so callers of the other getters must allow for null.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 客户
 */
public class Customer extends BaseData {

	private static final long serialVersionUID = 1L;
	
    /**
     * Distance filter choices; each value equals the kilometre figure in its label, with 0
     * standing for no distance limit.
     */
    public enum customerDistanceType {
        ALL(0, "所有客户"), ONE_KM(1, "1公里内"), THREE_KM(3, "3公里内"), FIVE_KM(5,
                "5公里内"), SEVEN_KM(7, "7公里内"), TEN_KM(10, "10公里内");

        private int value;
        private String strName;

        private customerDistanceType(int value, String strName) {
            this.value = value;
            this.strName = strName;
        }

        /**
         * Scans values() in declaration order and returns the entry whose value matches, so
         * valueOf(3) gives THREE_KM while valueOf(2) gives null because no entry has 2; callers
         * must null-check the result. This overloads the built-in valueOf(String), which still
         * looks up by constant name.
         */
        public static customerDistanceType valueOf(int value) {
            for (customerDistanceType type : customerDistanceType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public String strName() {
            return this.strName;
        }

        public int value() {
            return this.value;
        }
    }
    
    /**
     * Customer stages coded 1 to 5 in declaration order; these codes are what busiStatus holds.
     */
    public enum customerStatusType {
        LURKING(1, "潜在"), PRELIMINARY(2, "意向"), CONFIRM(3, "报价"), DEAL(4, "成交"), EXPIRED(5, "暂缓");

        private int value;
        private String strName;

        private customerStatusType(int value, String strName) {
            this.value = value;
            this.strName = strName;
        }

        /**
         * Same linear lookup as customerDistanceType.valueOf: codes outside 1 to 5 return null.
         * Passing a null Integer, such as an unset busiStatus, throws NullPointerException when it
         * is unboxed to int.
         */
        public static customerStatusType valueOf(int value) {
            for (customerStatusType type : customerStatusType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public String strName() {
            return this.strName;
        }

        public int value() {
            return this.value;
        }
    }
	
	/**
	 * fastjson reads and writes this field under the key customerId rather than id.
	 */
	@JSONField(name = "customerId")
	private Integer id;
	
	@JSONField(name = "customerName")
	private String name;

	private String mid;
	
	/**
	 * Exchanged as linkMans in JSON and held as a single String.
	 */
	@JSONField(name = "linkMans")
	private String links;
	
	private Long gmtCreate;
	
	private Long gmtModify;
	
	private String info;
	
	private Integer busiStatus;
	
	private String mids;
	
	private String addr;
	
	private String summary;

	private String customerAddress;

	private String adName;
	
	private Double py;
	
	private Double px;
	
	private String distance;

    private String areaName;

    private String areaId;
	
	public Customer(){
		
	}
	
	public Customer(Integer customerId) {
		this.id = customerId;
	}
	
	public Customer(Integer customerId, String customerName, String mids) {
		this.id = customerId;
		this.name = customerName;
		this.mids = mids;
	}
	
	/**
	 * Creates a customer without an id, so getId returns null until setId is called.
	 */
	public Customer(String customerName, String addr, String summary) {
		name = customerName;
		this.addr = addr;
		this.summary = summary;
	}
	
	/**
	 * Copies only id, name and busiStatus; CustomerMini's links, mName, gmtModify and px are not
	 * carried over. A null argument throws NullPointerException.
	 */
	public Customer(CustomerMini customerMini){
		this.id = customerMini.getId();
		this.name = customerMini.getName();
		this.busiStatus = customerMini.getBusiStatus();
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the addr
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr the addr to set
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the links
	 */
	public String getLinks() {
		return links;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(String links) {
		this.links = links;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}

	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * @return the gmtModify
	 */
	public Long getGmtModify() {
		return gmtModify;
	}

	/**
	 * @param gmtModify the gmtModify to set
	 */
	public void setGmtModify(Long gmtModify) {
		this.gmtModify = gmtModify;
	}

	/**
	 * @return the gmtCreate
	 */
	public Long getGmtCreate() {
		return gmtCreate;
	}

	/**
	 * @param gmtCreate the gmtCreate to set
	 */
	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	/**
	 * @return the busiStatus
	 */
	public Integer getBusiStatus() {
		return busiStatus;
	}

	/**
	 * @param busiStatus the busiStatus to set
	 */
	public void setBusiStatus(Integer busiStatus) {
		this.busiStatus = busiStatus;
	}

	/**
	 * @return the mids
	 */
	public String getMids() {
		return mids;
	}

	/**
	 * @param mids the mids to set
	 */
	public void setMids(String mids) {
		this.mids = mids;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public Double getPy() {
		return py;
	}

	public void setPy(Double py) {
		this.py = py;
	}

	public Double getPx() {
		return px;
	}

	public void setPx(Double px) {
		this.px = px;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
