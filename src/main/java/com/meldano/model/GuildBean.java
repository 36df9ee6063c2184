/*
 * Holds one response: a list of GuildInfo rows plus count strings and tel.
 */
package com.meldano.model;

import java.util.List;

/**
 * des  报单
 */

public class GuildBean {
    public List<GuildInfo> list;
    public String use_count;
    public String team_count;
    public String tel;
}
