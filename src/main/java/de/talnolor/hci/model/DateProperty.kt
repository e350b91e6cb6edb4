package de.talnolor.hci.model
