/*
 * Asks the app data endpoint for the navigation_configuration entity in the given language, and
 * sets a parser whose result is a list of NavigationConfiguration.
 */
package com.garvetor.android.alert.api;

import com.garvetor.android.alert.domain.NavigationConfiguration;
import com.garvetor.android.alert.parser.NavigationConfigurationFileParser;

import java.util.List;

public class NagivationConfigurationFrontRequest extends AppDataFrontRequest<List<NavigationConfiguration>> {
    
    public static final String KEY_ENTITY = "navigation_configuration";
    
    public NagivationConfigurationFrontRequest(String language){
        super(language);
        setResponseParser(new NavigationConfigurationFileParser()); 
    }

    @Override
    public String getEntityValue() {
        return KEY_ENTITY;
    }
}
