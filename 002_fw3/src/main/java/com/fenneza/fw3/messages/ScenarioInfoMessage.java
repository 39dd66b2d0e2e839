/*
 * Carries scenario metadata: two untyped maps, a name, a title and a description. All of them are
 * set only through setters, and both constructors leave every field null.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.scenario.Ship;

import java.util.HashMap;

public class ScenarioInfoMessage extends NetMessage {

    private static final long serialVersionUID = 13214165469786L;

    private HashMap primaryMap;
    private HashMap secondaryMap;
    private String name;
    private String title;
    private String description;

    public ScenarioInfoMessage() {

    }

    /**
     * Ignores the ships argument, so the result is the same as from the no-arg constructor.
     */
    public ScenarioInfoMessage(final Ship[] ships) {
        // the ships are not used
    }


    /**
     * The maps are raw HashMaps; their key and value types are set by whoever fills them, and
     * readers must cast.
     */
    public HashMap getPrimaryMap() {
        return primaryMap;
    }

    public void setPrimaryMap(HashMap primaryMap) {
        this.primaryMap = primaryMap;
    }

    public HashMap getSecondaryMap() {
        return secondaryMap;
    }

    public void setSecondaryMap(HashMap secondaryMap) {
        this.secondaryMap = secondaryMap;
    }

    public String getName() {
        return name;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle( String title){
        this.title=title;
    }


    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
