package com.torderex.onapp.framework.getallfavouritenews;

/**
 * Body of the web API call get_all_favourite_news: no fields.
 */
public class GetallFavouriteNewsRequest {
}
