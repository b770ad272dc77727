package com.syvitia.diagnosis_tool.lib.servlet.bean;

/**
 * The result of one diagnosis servlet.
 */
public interface IGGIServletResult {
}
