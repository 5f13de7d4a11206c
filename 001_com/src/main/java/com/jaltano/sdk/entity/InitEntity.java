/*
 * Models the init response: feature flags held as strings, update, notice board and exit-ad
 * settings, floating-window entries, replacement pairs and a game URL. Every nested type is
 * Serializable too, so a whole InitEntity can go through Java serialization.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitEntity implements Serializable {
    public Verify is_verify = new Verify();
    public Update update = new Update();
    public Board board = new Board();
    public ExitAd exit_ad = new ExitAd();
    public String auto_reg = "0";
    public String fix_appid;
    public String fix_force;
    /**
     * Stays null when not set, unlike replace_lp, which starts as an empty list.
     */
    public List<FloatSetting> float_setting;
    public List<ReplaceLp> replace_lp = new ArrayList<>();
    public String orientation;
    public String sw_bn = "0";
    public String is_float_show = "1";


    public static class Verify implements Serializable {
        public String pay = "0";
        public String open = "0";
        /**
         * A double defaulting to 0, unlike the string flags beside it.
         */
        public double enter = 0;
    }

    public static class Update implements Serializable {
        public String update_type;
        public String status = "0";
        public String link;
        public String msg;

    }

    public static class Board implements Serializable {
        public String status = "0";
        public String msg;
        public String board_type;
    }

    public static class ExitAd implements Serializable {
        public String status = "0";
        public String img;
        public String url;
    }

    public static class FloatSetting implements Serializable {
        public String id;
        public String url;
    }

    public static class ReplaceLp implements Serializable {
        public String intercept;
        public String replace;
    }

    public String game_url;





}
