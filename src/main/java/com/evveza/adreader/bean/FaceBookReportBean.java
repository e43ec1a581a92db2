package com.evveza.adreader.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One event of the Facebook Conversions API, sent as JSON in the "data" form field.
 */
public class FaceBookReportBean {

    private String event_name;
    private int event_time;
    private String action_source;
    private String event_source_url;
    private CustomBean custom_data;
    private UserReportData user_data;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public int getEvent_time() {
        return event_time;
    }

    public void setEvent_time(int event_time) {
        this.event_time = event_time;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    public String getEvent_source_url() {
        return event_source_url;
    }

    public void setEvent_source_url(String event_source_url) {
        this.event_source_url = event_source_url;
    }

    public CustomBean getCustom_data() {
        return custom_data;
    }

    public void setCustom_data(CustomBean custom_data) {
        this.custom_data = custom_data;
    }

    public UserReportData getUser_data() {
        return user_data;
    }

    public void setUser_data(UserReportData user_data) {
        this.user_data = user_data;
    }

    public static class CustomBean {

        @SerializedName("content_ids")
        private List<String> contentIds;

        public List<String> getContentIds() {
            return contentIds;
        }

        public void setContentIds(List<String> contentIds) {
            this.contentIds = contentIds;
        }
    }

    public static class UserReportData {

        private String client_ip_address;
        private String client_user_agent;

        public String getClient_ip_address() {
            return client_ip_address;
        }

        public void setClient_ip_address(String client_ip_address) {
            this.client_ip_address = client_ip_address;
        }

        public String getClient_user_agent() {
            return client_user_agent;
        }

        public void setClient_user_agent(String client_user_agent) {
            this.client_user_agent = client_user_agent;
        }
    }
}
