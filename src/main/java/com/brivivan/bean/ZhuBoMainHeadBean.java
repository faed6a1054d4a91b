package com.brivivan.bean;

/**
 * Element type of an unused list; no members.
 */
public class ZhuBoMainHeadBean {
}
