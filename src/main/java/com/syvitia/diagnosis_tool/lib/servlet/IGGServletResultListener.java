/*
 * Callback interface, implemented by whatever waits for a servlet's single final result.
 */
package com.syvitia.diagnosis_tool.lib.servlet;

import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGIServletResult;

/**
 * Gets a servlet's result once, whether it finished, timed out or was stopped.
 */
public interface IGGServletResultListener {
    void onServletResult(IGGIServletResult result);
}
