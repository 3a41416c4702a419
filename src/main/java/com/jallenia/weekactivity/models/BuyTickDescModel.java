/*
 * Holds the ticket-buying summary: a list of service info items and a list of tip strings, with
 * getTip1 and getTip2 reading the first two tips without failing.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 买票 简介模型
 */

public class BuyTickDescModel extends BaseEntity{
    private static final long serialVersionUID = -2440502614923797251L;

    /**
     * Starts empty so callers get a non-null list until the setter replaces it.
     */
    private List<ServiceInfoModel> mServiceInfoModelList = new ArrayList<>(6);
    private List<String> mTicketTips;

    public List<ServiceInfoModel> getServiceInfoModelList() {
        return mServiceInfoModelList;
    }

    public void setServiceInfoModelList(List<ServiceInfoModel> serviceInfoModelList) {
        mServiceInfoModelList = serviceInfoModelList;
    }

    /**
     * Returns an empty string instead of failing when the tips are null or empty.
     */
    public String getTip1() {
        if (mTicketTips != null && !mTicketTips.isEmpty()){
            return mTicketTips.get(0);
        }
        return "";
    }

    /**
     * Needs at least two tips; with a single tip this returns an empty string while getTip1
     * returns that tip.
     */
    public String getTip2() {
        if (mTicketTips != null && mTicketTips.size() >= 2){
            return mTicketTips.get(1);
        }
        return "";
    }

    public List<String> getTicketTips() {
        return mTicketTips;
    }

    public void setTicketTips(List<String> ticketTips) {
        mTicketTips = ticketTips;
    }
}
