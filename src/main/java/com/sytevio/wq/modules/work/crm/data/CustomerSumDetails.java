/*
 * Plain bean pairing a customer's id and name with a customerParam string. It has only the
 * implicit no-argument constructor, so every field starts null until its setter runs.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

public class CustomerSumDetails extends BaseData {

    private static final long serialVersionUID = 1L;

    private Integer customerId;

    private String customerName;

    private String customerParam;

    public String getCustomerName() {
    
        return customerName;
    }

    public void setCustomerName(String customerName) {
    
        this.customerName = customerName;
    }

    public String getCustomerParam() {
    
        return customerParam;
    }

    public void setCustomerParam(String customerParam) {
    
        this.customerParam = customerParam;
    }

    public Integer getCustomerId() {
    
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
    
        this.customerId = customerId;
    }

}
