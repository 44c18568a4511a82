/*
 * Two chat priority levels: Low has ordinal 0 and High has ordinal 1.
 */
package com.syrarel.chankelibrary.chat;

public enum ChatPriority {
  Low,
  High
}
