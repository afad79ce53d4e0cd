/*
 * A serializable entry with one forum's id, name, logo, URL, description, follower count and site
 * type. Every field starts as "" or 0, so an entry missing keys still reads without nulls.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One forum of a public profile's "forums" list.
 */
public class PublicProfilesForum implements Serializable {
    private static final long serialVersionUID = 2905614237745931187L;

    private String id = "";
    private String name = "";
    private String logo = "";
    private String url = "";
    private String description = "";
    /**
     * Boxed and stored as given; nothing here checks or converts it.
     */
    private Integer followers = 0;
    /**
     * Stored as an Integer; nothing here interprets its value.
     */
    private Integer siteType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }
}
