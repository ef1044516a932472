/*
 * Holds a list of top-level AdministrativeAreaBean nodes; the list starts empty, so it can be
 * iterated without a null check.
 */
package com.dalrozo.attendance.model.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：行政区域Model类<br>
 */
public class AdministrativeAreaModel {

    public List<AdministrativeAreaBean> list = new ArrayList<>();
}
