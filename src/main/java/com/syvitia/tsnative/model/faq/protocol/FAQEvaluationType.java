/*
 * Evaluation type strings to pass as the type of an FAQ evaluation.
 */
package com.syvitia.tsnative.model.faq.protocol;

public interface FAQEvaluationType {

    String USEFUL = "useful";

    String USELESS = "useless";
}
