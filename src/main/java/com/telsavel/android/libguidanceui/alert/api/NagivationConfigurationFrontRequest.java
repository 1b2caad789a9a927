/*
 * Requests the navigation_configuration entity in the given language and parses the reply into
 * NavigationConfiguration entries through NavigationConfigurationFileParser.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.NavigationConfiguration;

import java.util.List;

public class NagivationConfigurationFrontRequest extends AppDataFrontRequest<List<NavigationConfiguration>>
{
    public static final String KEY_ENTITY = "navigation_configuration";

    public NagivationConfigurationFrontRequest(String language)
    {
        super(language);
        setResponseParser(new NavigationConfigurationFileParser());
    }

    @Override
    public String getEntityValue()
    {
        return KEY_ENTITY;
    }
}
