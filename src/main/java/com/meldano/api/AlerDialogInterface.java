package com.meldano.api;

/**
 * Callbacks that receive the value picked in each selection dialog, one method per field.
 */
public interface AlerDialogInterface {
    /**
     * @param education 选择的是,学历
     */
    void education(String education);

    /**
     * @param value 选择的是,婚姻状态
     */
    void maritalStatus(String value);

    /**
     * @param value 选择的是,居住时长
     */
    void lengthResidence(String value);

    /**
     * @param value 选择的是,现居住地址
     */
    void currentAddress(String value);
}
