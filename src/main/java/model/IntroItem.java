/*
 * One page's title, description and image resource id for the intro pager.
 */
package model;

/**
 * An onboarding page.
 */
public class IntroItem {
    public String title;
    public String description;
    public int imageRes;

    public IntroItem() {
    }
}
