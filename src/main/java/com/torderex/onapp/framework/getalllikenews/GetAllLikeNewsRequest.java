package com.torderex.onapp.framework.getalllikenews;

/**
 * Body of the web API call get_all_like_news: no fields.
 */
public class GetAllLikeNewsRequest {
}
