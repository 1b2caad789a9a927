package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): address completion
 * (front "search/completion.json"). Answers the places whose text the typed words begin, as
 * {"content": [{"cs": text, "hl": [[start, length], ...]}, ...]} (at most "nb", the "favCountry"
 * first); a blank query is an error.
 */
final class FrontCompletionHandler implements HttpHandler {

    private static final int DEFAULT_NB = 10;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        List<String> queryWords = Places.words(arguments.containsKey("query") ? arguments.get("query") : "");
        if (queryWords.isEmpty()) {
            Places.answerError(exchange, 400, "query is empty");
            return;
        }
        int nb = arguments.containsKey("nb") ? Integer.parseInt(arguments.get("nb")) : DEFAULT_NB;
        boolean highlight = "1".equals(arguments.get("highlight"));
        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
        for (Places.Place place : Places.find(queryWords, arguments.get("favCountry"))) {
            if (content.size() == nb) break;
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("cs", place.text());
            if (highlight) item.put("hl", highlights(place.text(), queryWords));
            content.add(item);
        }
        Places.answerContent(exchange, content);
    }

    /** For each query word, the beginning of the first word of the text it begins: [start, length]. */
    private static List<int[]> highlights(String text, List<String> queryWords) {
        String folded = Places.fold(text);
        List<int[]> ranges = new ArrayList<int[]>();
        boolean[] used = new boolean[text.length()];
        for (String queryWord : queryWords) {
            for (int start = 0; start < folded.length(); start++) {
                boolean wordStart = start == 0 || !Character.isLetterOrDigit(folded.charAt(start - 1));
                if (wordStart && !used[start] && folded.startsWith(queryWord, start)) {
                    used[start] = true;
                    ranges.add(new int[] { start, queryWord.length() });
                    break;
                }
            }
        }
        ranges.sort((a, b) -> Integer.compare(a[0], b[0]));
        return ranges;
    }
}
