/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.example.myapplication.audiobooks.data.remote.web;

public final class WebResponseHolder {}
