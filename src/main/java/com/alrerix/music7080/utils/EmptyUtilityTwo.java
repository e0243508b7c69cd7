package com.alrerix.music7080.utils;

/**
 * 빈 유틸리티 클래스 2.
 */
public abstract class EmptyUtilityTwo {}
