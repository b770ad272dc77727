/*
 * Runs FAQRequestService calls against the support server's FAQ data. Each callback passes its
 * error and payload to result, so next returns them as a pair: error and payload on success, error
 * and exception on failure. The tests walk categories from the top level into subcategories and
 * list FAQs by category. They fetch articles by id, search by keyword and post evaluations,
 * checking both the found and the missing cases with their error codes.
 */
package com.syvitia.tsnative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.tsnative.model.faq.bean.FAQType;
import com.syvitia.tsnative.model.faq.request.FAQRequestService;
import com.syvitia.tsnative.model.faq.response.CommitEvaluationCallback;
import com.syvitia.tsnative.model.faq.response.FAQCategoriesCallback;
import com.syvitia.tsnative.model.faq.response.FAQListCallback;
import com.syvitia.tsnative.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.tsnative.model.faq.response.FAQSearchCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FAQRequestServiceTest extends SupportServerTestBase {
    private final FAQRequestService service = IGGRequestServiceManager.sharedInstance().getFAQRequestService();

    @SuppressWarnings("unchecked")
    private List<String> names(Object list) {
        List<String> names = new ArrayList<>();
        for (FAQType type : (List<FAQType>) list) {
            names.add(type.getId() + ":" + type.getName());
        }
        return names;
    }

    @Test
    public void browseCategoriesAndLists() throws Exception {
        FAQCategoriesCallback categories = new FAQCategoriesCallback() {
            @Override public void onResponse(IGGException error, ArrayList<FAQType> list) { result(error, list); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // INVALID_PARENT_ID asks for the top level; passing 1 next gives the children of Account,
        // ids 11 and 12.
        service.requestFAQCategories(FAQRequestService.INVALID_PARENT_ID, categories);
        Object[] primary = next();
        assertTrue(((IGGException) primary[0]).isNone());
        assertEquals(List.of("1:Account", "2:Payment"), names(primary[1]));

        service.requestFAQCategories(1, categories);
        assertEquals(List.of("11:Login", "12:Binding"), names(next()[1]));

        FAQListCallback list = new FAQListCallback() {
            @Override public void onResponse(IGGException error, ArrayList<FAQInfo> faqs) { result(error, faqs); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // With 11 last, the Login category above, one FAQ comes back; 99 below names no category
        // and gives an empty list rather than an error.
        service.requestFAQListByCategoriesId(1, 10, 11, list);
        List<?> page = (List<?>) next()[1];
        assertEquals(1, page.size());
        assertEquals("I forgot my password", ((FAQInfo) page.get(0)).getTextContent());

        service.requestFAQListByCategoriesId(0, 10, 99, list);
        assertTrue(((List<?>) next()[1]).isEmpty());
    }

    @Test
    public void articleSearchAndEvaluation() throws Exception {
        FAQSearchByIdCallback byId = new FAQSearchByIdCallback() {
            @Override public void onResponse(IGGException error, FAQInfo faq) { result(error, faq); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        service.requestSearchFAQById(103, byId);
        FAQInfo article = (FAQInfo) next()[1];
        assertEquals("How do I bind my account?", article.getTitle());
        assertTrue(article.getContent().contains("Settings"));

        // A missing article gives code 260501 and a null payload.
        service.requestSearchFAQById(999, byId);
        Object[] missing = next();
        assertEquals("260501", ((IGGException) missing[0]).getCode());
        assertNull(missing[1]);

        FAQSearchCallback search = new FAQSearchCallback() {
            @Override public void onResponse(IGGException error, FAQKeywordSearchResult found) { result(error, found); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // "log in" matches only article 101; "dragon" matches nothing and gives an empty list, not
        // an error.
        service.requestSearchFAQByKeywords("log in", search);
        List<FAQInfo> found = ((FAQKeywordSearchResult) next()[1]).getList();
        assertEquals(1, found.size());
        assertEquals(101, found.get(0).getId());
        service.requestSearchFAQByKeywords("dragon", search);
        assertTrue(((FAQKeywordSearchResult) next()[1]).getList().isEmpty());

        CommitEvaluationCallback evaluation = new CommitEvaluationCallback() {
            @Override public void onResponse(IGGException error, ArrayList<String> r) { result(error, r); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // Type and content land in server.faqEvaluations as JSON fields of one entry.
        service.commitEvaluationByQuestionId(101, "useless", "Still cannot log in", evaluation);
        assertTrue(((IGGException) next()[0]).isNone());
        assertEquals("useless", server.faqEvaluations.get(0).get("type").getAsString());
        assertEquals("Still cannot log in", server.faqEvaluations.get(0).get("content").getAsString());

        // A null type is refused with code 260302 and nothing is stored, so the count stays at
        // one.
        service.commitEvaluationByQuestionId(101, null, "no type", evaluation);
        assertEquals("260302", ((IGGException) next()[0]).getCode());
        assertEquals(1, server.faqEvaluations.size());
    }
}
