package com.bribeno.xblibrary.model;

public class HomeModel extends BaseModel {
    public Home result;

	public HomeModel() {
	}

	/**
	 * Delegates entirely to Home.equals on the two result fields.
	 */
	@Override
	public boolean equals(Object o) {
		HomeModel homeModel = (HomeModel) o;
		return result.equals(homeModel.result);
	}
	
}
