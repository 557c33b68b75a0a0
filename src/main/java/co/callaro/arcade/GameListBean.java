/*
 * Reply from the catalogue server; JsonUtil fills game by parsing each element of the JSON array
 * into a Game.
 */
package co.callaro.arcade;

import java.util.List;

/**
 * 目录服务器的回复：{"game":[...]}
 */
public class GameListBean {
	private List<Game> game;

	public List<Game> getGame() {
		return game;
	}
}
