/*
 * Turns a word-search JSON response into SearchResultBean objects, one for each element of the
 * top-level "results" array. Each bean gets that result's definition, part of speech, synonyms and
 * examples, plus the word-level pronunciation "all" field. Any exception is printed and the beans
 * built so far are returned, so invalid JSON gives an empty list.
 */
package com.jalvivik.app.utils;

import com.jalvivik.app.vocab.beans.SearchResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	public static ArrayList<SearchResultBean> parseSearchedWord(String json) {
		ArrayList<SearchResultBean> beansList = new ArrayList<SearchResultBean>();
		try {
			JSONObject mainObject = new JSONObject(json);

			JSONArray res_arry = mainObject.optJSONArray("results");
			// A missing "results" array makes optJSONArray return null; length() then throws, and
			// the exception is caught below, giving an empty list.
			for (int i = 0; i < res_arry.length(); i++) {
				SearchResultBean bean = new SearchResultBean();
				JSONObject json_obj = res_arry.getJSONObject(i);
				
				String definition = json_obj.optString("definition", "");
				
				String pos = json_obj.optString("partOfSpeech", "");
				// A JSON null value comes back from optString as the text "null", so it is turned
				// into "" here.
				if (pos==null || pos.equalsIgnoreCase("null")) {
					pos = "";
				}
				
				// Pronunciation is given once for the whole word, not per result
				JSONObject pronuc_obj = mainObject.optJSONObject("pronunciation");
				String pronuncitation = "";
				if(pronuc_obj!=null){
					  pronuncitation = pronuc_obj.optString("all", "");
				}
			
				
				JSONArray synonymarry = json_obj.optJSONArray("synonyms");
				StringBuffer synonyms = new StringBuffer();
				if(synonymarry==null)
					synonyms.append("");
				else
				for (int j = 0; j < synonymarry.length(); j++) {
					// Entries are joined one per line and the trailing newline is trimmed later;
					// for example, ["quick","fast"] becomes "quick\nfast".
					synonyms.append(synonymarry.get(j).toString()+"\n");
				}

				JSONArray exampleArry = json_obj.optJSONArray("examples");
				StringBuffer  examples = new StringBuffer();
				if(exampleArry==null)
					examples.append("");
				else
				for (int j = 0; j < exampleArry.length(); j++) {
					examples.append(exampleArry.get(j).toString()+"\n");
				}
				
				bean.setDefinition(definition);
				bean.setExamples(examples.toString().trim());
				bean.setPartOfSpeech(pos);
				bean.setPronuncition(pronuncitation);

				bean.setSynonyms(synonyms.toString().trim());
				beansList.add(bean);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return beansList;
	}
}
