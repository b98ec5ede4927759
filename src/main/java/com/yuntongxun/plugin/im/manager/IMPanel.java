/*
 * Describes one entry of the IM panel: a name, an icon resource id, a PANELTYPE, an ordering index
 * and an optional click listener. Both constructors are private, so PanelBuilder is the only way
 * to create one. The builder collects the values, copies them into a new IMPanel and validates
 * that panel in build().
 */
package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class IMPanel {

    public static enum PANELTYPE{BOTH,SINGLECHAT,GROUPCHAT,FILE_TRANSFER,SUN_FLOWER}
    /**
     * Stays 0 unless the builder's panelIndex() is called, because the builder's own int field
     * also starts at 0.
     */
    private int index = 0 ;
    private String panelName;
    private int panelIcon ;
    private PANELTYPE panelType ;
    private OnIMPanelClickListener onImPanelClicklistener;

    private IMPanel() {
    }
    
    /**
     * Copies every builder field once, so later builder calls do not change a panel that has
     * already been built.
     */
    private IMPanel(PanelBuilder builder){
        this.index = builder.index;
        this.panelName = builder.panelName;
        this.panelIcon = builder.panelIcon;
        this.panelType = builder.panelType;
        this.onImPanelClicklistener = builder.onImPanelClicklistener;
    }

    public String getPannelName() {
        return panelName;
    }

    public int getPannelIcon(){
        return panelIcon ;
    }


    public PANELTYPE getPanelType() {
        return panelType;
    }

    public int getIndex(){
        return index;
    }

    public OnIMPanelClickListener getOnimPannelClicklistener() {
        return onImPanelClicklistener;
    }

    @Override
    public String toString() {
        return "IMPanel{" +
                "index=" + index +
                ", panelName='" + panelName + '\'' +
                ", panelIcon=" + panelIcon +
                ", panelType=" + panelType +
                ", onImPanelClicklistener=" + onImPanelClicklistener +
                '}';
    }

    public static class PanelBuilder{

        private int index ;
        private String panelName;
        private int panelIcon ;
        private PANELTYPE panelType ;
        private OnIMPanelClickListener onImPanelClicklistener;

        /**
         * Name, icon and type are the three values build() checks, so they are required up front.
         * The setters below can still overwrite them, including with values that then fail
         * validation.
         */
        public PanelBuilder(String name,int Icon,PANELTYPE type){
            this.panelName = name;
            this.panelIcon = Icon;
            this.panelType = type;
        }

        public PanelBuilder panelIndex(int index){
            this.index = index ;
            return this;
        }
        public PanelBuilder panelName(String name){
            this.panelName = name;
            return this;
        }
        public PanelBuilder panelIcon(int Icon){
            this.panelIcon = Icon;
            return this;
        }
        public PanelBuilder panelType(PANELTYPE type){
            this.panelType = type ;
            return this;
        }


        public PanelBuilder setOnIMPannelClickListener(OnIMPanelClickListener listener){
            this.onImPanelClicklistener = listener;
            return this;
        }


        /**
         * Validation runs after construction. An empty name, an icon id of 0 or a null type each
         * throw IllegalStateException, checked in that order. A builder with an empty name and
         * icon 0 therefore reports the name. Index and listener are never checked.
         */
        public IMPanel build(){
            IMPanel imPanel = new IMPanel(this);
            if(TextUtil.isEmpty(imPanel.getPannelName())){
               throw new IllegalStateException("Please Set PanelName");
            }
            if(imPanel.getPannelIcon() == 0){
                throw new IllegalStateException("Please Set PanelIcon");
            }
            if(imPanel.getPanelType() == null){
                throw new IllegalStateException("PanelType IS Exception");
            }
            return imPanel;
        }

    }

}
