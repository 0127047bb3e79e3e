package com.bellavel.ui.activity;

/**
 * The privacy policy page; TermsOfServiceActivity shows the "extra_url" page and its header.
 */
public class PrivacyPolicy extends TermsOfServiceActivity {
}
