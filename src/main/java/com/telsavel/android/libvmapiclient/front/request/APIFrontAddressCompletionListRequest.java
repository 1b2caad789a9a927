/*
 * Asks the front server for completions of a partly typed address. The constructor stores the
 * query settings and installs a private parser. getURLArguments adds them to the front request's
 * base arguments together with the server language. The parser turns each answer item into an
 * APIAddress and adds its highlight ranges when the item has any. An empty content array gives an
 * empty list.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.garvetor.search.utils.RequestUtils;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Completes a typed address. The answer's content is a list of {"cs": address, "hl": [[start,
 * length], ...]} (the parts that match the query when highlight was asked).
 */
public class APIFrontAddressCompletionListRequest extends APIFrontRequest<List<APIAddress>>
{
    private final String address;
    private final int nb;
    private final boolean highlight;
    private final String favCountry;

    /**
     * @param nb the most completions wanted, or -1 for the server's default.
     * @param favCountry the country whose addresses come first, or null.
     */
    public APIFrontAddressCompletionListRequest(String address, int nb, boolean highlight, String favCountry)
    {
        this.address = address;
        this.nb = nb;
        this.highlight = highlight;
        this.favCountry = favCountry;
        // The parser is set here, so a request is ready to send as soon as it is built.
        setResponseParser(new CompletionParser());
    }

    @Override
    public String getURLSpecificPart()
    {
        return "search/completion.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        // The base arguments already include authKey when one is set; the keys below are added to
        // them.
        Map<String, List<String>> arguments = super.getURLArguments();
        putArgument(arguments, "query", address);
        putArgument(arguments, "lang", RequestUtils.getServerLanguage());
        putArgument(arguments, "highlight", highlight ? "1" : "0");
        // Only a positive count is sent, so 0 as well as -1 leaves the choice to the server; for
        // example nb 5 sends "nb" = ["5"].
        if (nb > 0) putArgument(arguments, "nb", String.valueOf(nb));
        if (favCountry != null) putArgument(arguments, "favCountry", favCountry);
        return arguments;
    }

    private static class CompletionParser extends APIRestResponseParser<List<APIAddress>>
    {
        @Override
        protected List<APIAddress> handleResponseJSONObject(Object json) throws Exception
        {
            JSONArray content = (JSONArray) getFrontContent(json);
            List<APIAddress> addresses = new ArrayList<APIAddress>();
            for (int i = 0; i < content.length(); i++)
            {
                JSONObject item = content.getJSONObject(i);
                // getString throws when an item has no "cs", which ends the whole parse.
                APIAddress address = new APIAddress(item.getString("cs"));
                // Without an "hl" array, ranges is null and the loop below adds no highlight to
                // the address.
                JSONArray ranges = item.optJSONArray("hl");
                for (int r = 0; ranges != null && r < ranges.length(); r++)
                {
                    JSONArray range = ranges.getJSONArray(r);
                    // Each [start, length] pair becomes one range in the address's highlight list,
                    // in answer order; [3, 4] gives start 3, length 4.
                    address.getHighlights().add(new HighlightRange(range.getInt(0), range.getInt(1)));
                }
                addresses.add(address);
            }
            return addresses;
        }
    }
}
